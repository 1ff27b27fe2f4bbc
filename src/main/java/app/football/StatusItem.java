/*
 * Pairs a value with a status word and maps that status to a display color.
 */
package app.football;

import android.graphics.Color;

public class StatusItem {
    public String value = "";
    public String status = ""; // success / failed / pending

    public int getStatusColor(){
        // Gray stays for any other status, including empty or a different case such as "Success",
        // since equals is case-sensitive.
        int color = Color.GRAY;
        if (status.equals("success")){
            color = Color.parseColor("#26AD1E");
        } else  if (status.equals("failed")){
            color = Color.parseColor("#e55c5c");
        } else  if (status.equals("pending")){
            color = Color.parseColor("#5ba1cf");
        }
        return color;
    }

    public String toString(){
        return "{" + value + " " + status + "}";
    }
}
