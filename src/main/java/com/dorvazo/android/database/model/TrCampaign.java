/*
 * Holds one campaign as an ObjectBox entity that Gson also reads from and writes to JSON under the
 * serialized names, with to-many links to its conversations and candidates. TrCampaignCursor reads
 * the scalar fields when the campaign is put and sets __boxStore afterwards. Equality covers the
 * id and every scalar field but not the relations.
 */
package com.dorvazo.android.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.util.Date;

@Entity
@com.uber.rave.annotation.Validated(factory = RaveValidatorFactory.class)
public class TrCampaign extends BaseModelEntity {

    /**
     * Set by TrCampaignCursor after each put; transient, so Gson skips it.
     */
    transient BoxStore __boxStore;

    /**
     * Relation fields start empty and are bound to this object through CampaignEntityInfo's
     * relation info; the cursor saves pending changes to both when the campaign is put.
     */
    @Expose
    @SerializedName("conversations")
    public ToMany<TrConversation> conversations = new ToMany<>(this, CampaignEntityInfo.conversationsRelation);

    @Expose
    @SerializedName("candidates")
    public ToMany<TrCandidate> candidates = new ToMany<>(this, CampaignEntityInfo.candidatesRelation);

    /**
     * Strings default to empty, dates to null and counts to zero until a constructor or Gson fills
     * them.
     */
    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("code")
    private String code = "";

    @Expose
    @SerializedName("url")
    private String url = "";

    @Expose
    @SerializedName("created")
    private Date created;

    @Expose
    @SerializedName("lastSend")
    private Date lastSend;

    @Expose
    @SerializedName("responseCount")
    private int responseCount;

    @Expose
    @SerializedName("sendCount")
    private int sendCount;

    @Expose
    @SerializedName("totalResponseTime")
    private int totalResponseTime;

    TrCampaign() {}

    /**
     * Any string argument may be null and then replaces the empty default; equals and the cursor
     * both handle null strings.
     */
    public TrCampaign(final String id,
                      final String name,
                      final String code,
                      final String url,
                      final Date created,
                      final Date lastSend,
                      final int responseCount,
                      final int sendCount,
                      final int totalResponseTime) {
        super();
        this.setId(id);
        this.name = name;
        this.code = code;
        this.url = url;
        this.created = created;
        this.lastSend = lastSend;
        this.responseCount = responseCount;
        this.sendCount = sendCount;
        this.totalResponseTime = totalResponseTime;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final TrCampaign campaign = (TrCampaign) o;

        // Counts are compared first; strings and dates use null-safe comparisons, so two null
        // names count as equal. Relations and the ObjectBox object id are not part of equality,
        // e.g. two copies with the same id and counts but different candidate lists are equal.
        if (responseCount != campaign.responseCount) return false;
        if (sendCount != campaign.sendCount) return false;
        if (totalResponseTime != campaign.totalResponseTime) return false;
        if (!this.getId().equals(campaign.getId())) return false;
        if (name != null ? !name.equals(campaign.name) : campaign.name != null) return false;
        if (code != null ? !code.equals(campaign.code) : campaign.code != null) return false;
        if (url != null ? !url.equals(campaign.url) : campaign.url != null) return false;
        if (created != null ? !created.equals(campaign.created) : campaign.created != null)
            return false;
        return lastSend != null ? lastSend.equals(campaign.lastSend) : campaign.lastSend == null;
    }

    public String getCode() {
        return code;
    }

    public Date getCreated() {
        return created;
    }

    public Date getLastSend() {
        return lastSend;
    }

    public String getName() {
        return name;
    }

    public int getResponseCount() {
        return responseCount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public int getTotalResponseTime() {
        return totalResponseTime;
    }

    public String getUrl() {
        return url;
    }
}
