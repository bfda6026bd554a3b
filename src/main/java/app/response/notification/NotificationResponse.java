/*
 * Gson model for a notification reply, with two exposed string fields, type and message, both
 * initialised to empty strings.
 */
package app.response.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.network.base.response.BaseResponse;

public class NotificationResponse extends BaseResponse {

    @Expose
    @SerializedName("type")
    public String type = "";

    @Expose
    @SerializedName("message")
    public String message = "";

}
