/*
 * Gson model pairing an exposed type string with an exposed message string, both initialised
 * empty; its fields match NotificationResponse.
 */
package app.response.typed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.network.base.response.BaseResponse;

public class TypedMessageResponse extends BaseResponse {

    @Expose
    @SerializedName("type")
    public String type = "";

    @Expose
    @SerializedName("message")
    public String message = "";

}
