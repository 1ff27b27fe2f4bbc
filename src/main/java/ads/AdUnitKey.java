package ads;

/**
 * Identifies an ad unit by type; only ADMOB keys also carry an index, so several ADMOB units can
 * be told apart.
 */
public class AdUnitKey {



    private String adType="";
    int index=0;

    AdUnitKey(){
    }

    public AdUnitKey(String adType) {
        this.adType = adType;
    }

    public AdUnitKey(int index, String adType) {
        this.index = index;
        this.adType = adType;
    }

    /**
     * Gives "ADMOB_2" for ADMOB with index 2, the plain type for every other type, and "" when no
     * type is set.
     */
    public String buildKey(){
        if (adType.isEmpty()) return "";
        if (adType.equals("ADMOB")) return adType+"_"+index;
        return adType;
    }

    @Override
    public String toString() {
        return buildKey();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AdUnitKey){
            AdUnitKey key=((AdUnitKey) obj );
            return key.buildKey().equals(buildKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return buildKey().hashCode();
    }
}
