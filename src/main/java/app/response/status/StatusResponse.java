/*
 * Gson model for a status reply. Only message carries @Expose, so status, detail and code are
 * skipped whenever Gson is built to exclude unexposed fields.
 */
package app.response.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.network.base.response.BaseResponse;

public class StatusResponse extends BaseResponse {

  public String status = "";
  public String detail = "";
  public String code = "";

  @Expose
  @SerializedName("message")
  public String message = "";

}
