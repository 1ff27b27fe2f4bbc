package ads;

/**
 * Identifies a régie (ad network); only ADMOB keys also carry an index, so several ADMOB units can
 * be told apart.
 */
public class AdUnitKey {



    private String regie="";
    int index=0;

    AdUnitKey(){
    }

    public AdUnitKey(String regie) {
        this.regie = regie;
    }

    public AdUnitKey(int index, String regie) {
        this.index = index;
        this.regie = regie;
    }

    /**
     * Gives "ADMOB_2" for ADMOB with index 2, the plain type for every other type, and "" when no
     * type is set.
     */
    public String buildKey(){
        if (regie.isEmpty()) return "";
        if (regie.equals("ADMOB")) return regie+"_"+index;
        return regie;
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
