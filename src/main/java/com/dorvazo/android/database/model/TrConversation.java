/*
 * Models a conversation thread as both a JSON object and an ObjectBox entity. Gson maps the
 * exposed fields by their serialized names, RAVE validation uses the given factory, and
 * TrConversationCursor reads the getters and public fields to store it. Links to messages, a
 * candidate and a campaign are held as ObjectBox relations created in the no-argument constructor,
 * which the full constructor also calls. Only the last-message fields and the read flag have
 * setters here. Equality compares the stored values but ignores relations and the two channel
 * flags.
 */
package com.dorvazo.android.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.Date;

@Entity
@com.uber.rave.annotation.Validated(factory = RaveValidatorFactory.class)
public class TrConversation extends BaseModelEntity {
    /**
     * The cursor sets this after a put so that relations can load their targets. transient keeps
     * it out of Gson output and out of ObjectBox storage.
     */
    transient BoxStore __boxStore;
    @Expose
    @SerializedName("campaignName")
    private String campaignName;
    /**
     * Holds the candidate id as a plain string taken from JSON. The stored link to the candidate
     * is kept separately in the candidate relation.
     */
    @Expose
    @SerializedName("candidateId")
    private String candId;
    @Expose
    @SerializedName("candidateName")
    private String candidateName;
    @Expose
    @SerializedName("candidateOrCampaign")
    private String candidateOrCampaign;
    @Expose
    @SerializedName("customerId")
    private String custId;
    @Expose
    @SerializedName("lastMessageId")
    private String lastMessageId;
    @Expose
    @SerializedName("lastMessageText")
    private String lastMessageText;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("threadType")
    private String threadType;
    @Expose
    @SerializedName("timeId")
    private String timeId;
    @Expose
    @SerializedName("userFirstName")
    private String userFirstName;
    @Expose
    @SerializedName("userLastName")
    private String userLastName;
    @Expose
    @SerializedName("userName")
    private String userName;
    @Expose
    @SerializedName("jobName")
    private String jobName;
    @Expose
    @SerializedName("lastMessageTime")
    private Date lastMessageTime;
    @Expose
    @SerializedName("read")
    private boolean read;

    /**
     * The relation objects are built in the constructor from ConversationProperties metadata. Gson
     * sees them under the given names.
     */
    @Expose
    @SerializedName("messages")
    public ToMany<TrMessage> messages;

    @Expose
    @SerializedName("candidates")
    public ToOne<TrCandidate> candidate;

    @Expose
    @SerializedName("campaign")
    public ToOne<TrCampaign> campaign;

    public Boolean whatsAppEnabled;
    public Boolean smsDisabled;


    /**
     * Package-private and used as the base of the full constructor. Every string field starts
     * empty rather than null, so a put writes an empty string for each one. lastMessageTime, read
     * and the two flags keep their Java defaults: null, false and null.
     */
    TrConversation() {
        this.messages = new ToMany<>(this, ConversationProperties.messagesRelation);
        this.candidate = new ToOne<>(this, ConversationProperties.candidateRelation);
        this.campaign = new ToOne<>(this, ConversationProperties.campaignRelation);
        this.campaignName = this.candId = this.candidateName = this.candidateOrCampaign = this.custId = this.lastMessageId =
            this.lastMessageText = this.phoneNumber = this.threadType = this.timeId =
                this.userFirstName = this.userLastName = this.userName = this.jobName = "";
    }

    /**
     * Runs this() first so the relation objects exist, then overwrites every string. Passing null
     * here replaces the empty default, and the cursor then skips that field.
     */
    public TrConversation(String _id, String campaignName, String candId, String candidateName, String candidateOrCampaign, String custId, String lastMessageId, String lastMessageText, String phoneNumber, String threadType, String timeId, String userFirstName, String userLastName, String userName, String jobName, Date lastMessageTime, boolean read) {
        this();
        // The string id goes through the base class setter. It is separate from the long object id
        // that ObjectBox assigns.
        this.setId(_id);
        this.campaignName = campaignName;
        this.candId = candId;
        this.candidateName = candidateName;
        this.candidateOrCampaign = candidateOrCampaign;
        this.custId = custId;
        this.lastMessageId = lastMessageId;
        this.lastMessageText = lastMessageText;
        this.phoneNumber = phoneNumber;
        this.threadType = threadType;
        this.timeId = timeId;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.userName = userName;
        this.jobName = jobName;
        this.lastMessageTime = lastMessageTime;
        this.read = read;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getCandId() {
        return candId;
    }

    public String getCandidateName() {
        return candidateName;
    }

    public String getCandidateOrCampaign() {
        return candidateOrCampaign;
    }

    public String getCustId() {
        return custId;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public String getLastMessageText() {
        return lastMessageText;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getThreadType() {
        return threadType;
    }

    public String getTimeId() {
        return timeId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserName() {
        return userName;
    }

    public String getJobName() {
        return jobName;
    }

    public Date getLastMessageTime() {
        return lastMessageTime;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Only these four setters are declared here. Participant and campaign fields stay as
     * constructed, while the last message and read state can be updated.
     */
    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }

    public void setLastMessageTime(Date lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Compares read, the string id and every string and date field with null-safe checks.
     * Relations, whatsAppEnabled and smsDisabled do not take part, so two conversations that
     * differ only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrConversation that = (TrConversation) o;

        if (read != that.read) return false;
        // getId() is called on this side directly, so this conversation's id must be non-null or
        // the call throws NullPointerException. A null id on the other side just gives false.
        if (!getId().equals(that.getId())) return false;
        // The same rule holds for each field: two nulls match, and a null against a non-null value
        // differs.
        if (campaignName != null ? !campaignName.equals(that.campaignName) : that.campaignName != null)
            return false;
        if (candId != null ? !candId.equals(that.candId) : that.candId != null) return false;
        if (candidateName != null ? !candidateName.equals(that.candidateName) : that.candidateName != null)
            return false;
        if (candidateOrCampaign != null ? !candidateOrCampaign.equals(that.candidateOrCampaign) : that.candidateOrCampaign != null)
            return false;
        if (custId != null ? !custId.equals(that.custId) : that.custId != null) return false;
        if (lastMessageId != null ? !lastMessageId.equals(that.lastMessageId) : that.lastMessageId != null)
            return false;
        if (lastMessageText != null ? !lastMessageText.equals(that.lastMessageText) : that.lastMessageText != null)
            return false;
        if (phoneNumber != null ? !phoneNumber.equals(that.phoneNumber) : that.phoneNumber != null)
            return false;
        if (threadType != null ? !threadType.equals(that.threadType) : that.threadType != null)
            return false;
        if (timeId != null ? !timeId.equals(that.timeId) : that.timeId != null) return false;
        if (userFirstName != null ? !userFirstName.equals(that.userFirstName) : that.userFirstName != null)
            return false;
        if (userLastName != null ? !userLastName.equals(that.userLastName) : that.userLastName != null)
            return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null)
            return false;
        if (jobName != null ? !jobName.equals(that.jobName) : that.jobName != null)
            return false;
        // The last check is negated so that a match returns true. For example, with both
        // lastMessageTime values null, that.lastMessageTime != null is false and the method
        // returns !(false) = true.
        return !(lastMessageTime != null ? !lastMessageTime.equals(that.lastMessageTime) : that.lastMessageTime != null);
    }
}
