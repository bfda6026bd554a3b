/*
 * Models one message in a conversation thread as a Gson-mapped object and an ObjectBox entity. It
 * is also marked for Kotlin serialization and for RAVE validation. Apart from reflection-based
 * mappers, values are set only through the full constructor, as no setters are declared. The
 * no-argument constructor sets up the links to a conversation and a candidate and fills the
 * strings with empty defaults. equals compares type, the string id, every string and both dates,
 * leaving out isHeader and the relations.
 */
package com.dorvazo.android.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.util.Date;

@Entity
@com.uber.rave.annotation.Validated(factory = RaveValidatorFactory.class)
@kotlinx.serialization.Serializable
public class TrMessage extends BaseModelEntity {
    /**
     * The cursor sets this so relations can load their targets. transient keeps it out of Gson
     * output and ObjectBox storage.
     */
    transient BoxStore __boxStore;

    @Expose
    @SerializedName("threadId")
    private String threadId;
    @Expose
    @SerializedName("messageText")
    private String messageText;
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
    @SerializedName("phoneNumber")
    private String phoneNumber;
    /**
     * Holds the candidate id as a plain string from JSON. The stored link to the candidate is held
     * by the candidate relation.
     */
    @Expose
    @SerializedName("candidateId")
    private String candId;
    @Expose
    @SerializedName("candidateName")
    private String candidateName;
    @Expose
    @SerializedName("dataType")
    private String dataType;
    @Expose
    @SerializedName("time")
    private Date time;
    /**
     * A second timestamp held as a Date. It is null when absent and compared null-safely in
     * equals.
     */
    @Expose
    @SerializedName("linkClicked")
    private Date linkClicked;
    /**
     * Not exposed to Gson, starts as false and is left out of equals. Nothing in this class
     * changes it after construction.
     */
    private Boolean isHeader = false;
    /**
     * A plain int, so it is 0 until a value is given. equals compares it first.
     */
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("mediaUrl")
    private String mediaUrl;
    @Expose
    @SerializedName("mode")
    private String mode;
    @Expose
    @SerializedName("sentVia")
    private String sentVia;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("callStatus")
    private String callStatus;
    @Expose
    @SerializedName("campaignName")
    private String campaignName;
    @Expose
    @SerializedName("voicemailUrl")
    private String voicemailUrl;
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Built in the no-argument constructor with metadata from MessageProperties; the full
     * constructor gets it through this().
     */
    @Expose
    @SerializedName("conversation")
    public ToOne<TrConversation> conversation;

    @Expose
    @SerializedName("candidate")
    public ToOne<TrCandidate> candidate;


    /**
     * Public, so mappers and callers can build an empty message. Every string field except
     * errorMessage starts as an empty string. errorMessage, time and linkClicked start as null,
     * type is 0, and the relations have no target.
     */
    public TrMessage() {
        this.conversation = new ToOne<>(this, MessageProperties.conversationRelation);
        this.candidate = new ToOne<>(this, MessageProperties.candidateRelation);
        // errorMessage is not in this chain, so it is the one string field that stays null.
        this.threadId = this.messageText = this.userFirstName = this.userLastName = this.userName = this.phoneNumber = this.candId
        = this.candidateName = this.dataType = this.mediaUrl = this.mode = this.sentVia = this.status = this.callStatus
        = this.campaignName = this.voicemailUrl = "";

    }

    /**
     * Calls this() so the relations exist, then overwrites every field, including errorMessage. A
     * null argument replaces the empty default.
     */
    public TrMessage(String _id, String threadId, String messageText, String userFirstName, String userLastName, String userName, String phoneNumber, String candId, String candidateName, String dataType, String mediaUrl, String mode, String sentVia, String status, String callStatus, String campaignName, String voicemailUrl, String errorMessage, Date time, Date linkClicked, int type) {
        this();
        this.setId(_id);
        this.threadId = threadId;
        this.messageText = messageText;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.candId = candId;
        this.candidateName = candidateName;
        this.dataType = dataType;
        this.errorMessage = errorMessage;
        this.mediaUrl  = mediaUrl;
        this.mode = mode;
        this.sentVia = sentVia;
        this.status = status;
        this.callStatus = callStatus;
        this.campaignName = campaignName;
        this.voicemailUrl = voicemailUrl;
        this.time = time;
        this.linkClicked = linkClicked;
        this.type = type;
    }

    public String getVoicemailUrl() {
        return voicemailUrl;
    }

    /**
     * Compares type, the string id, every string and both dates with null-safe checks. isHeader
     * and the two relations do not take part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrMessage message = (TrMessage) o;

        if (type != message.type) return false;
        // getId() is called on this side directly, so this message's id must be non-null or equals
        // throws NullPointerException. A null id on the other side just gives false.
        if (!getId().equals(message.getId())) return false;
        if (messageText != null ? !messageText.equals(message.messageText) : message.messageText != null)
            return false;
        if (threadId != null ? !threadId.equals(message.threadId) : message.threadId != null)
            return false;
        if (userFirstName != null ? !userFirstName.equals(message.userFirstName) : message.userFirstName != null)
            return false;
        if (userLastName != null ? !userLastName.equals(message.userLastName) : message.userLastName != null)
            return false;
        if (userName != null ? !userName.equals(message.userName) : message.userName != null)
            return false;
        if (phoneNumber != null ? !phoneNumber.equals(message.phoneNumber) : message.phoneNumber != null)
            return false;
        if (candId != null ? !candId.equals(message.candId) : message.candId != null)
            return false;
        if (candidateName != null ? !candidateName.equals(message.candidateName) : message.candidateName != null)
            return false;
        if (dataType != null ? !dataType.equals(message.dataType) : message.dataType != null)
            return false;
        // errorMessage is the string most likely to be null, since the no-argument constructor
        // leaves it unset. Two nulls count as equal.
        if (errorMessage != null ? !errorMessage.equals(message.errorMessage) : message.errorMessage != null)
            return false;
        if (mediaUrl != null ? !mediaUrl.equals(message.mediaUrl) : message.mediaUrl != null)
            return false;
        if (mode != null ? !mode.equals(message.mode) : message.mode != null)
            return false;
        if (sentVia != null ? !sentVia.equals(message.sentVia) : message.sentVia != null)
            return false;
        if (status != null ? !status.equals(message.status) : message.status != null)
            return false;
        if (callStatus != null ? !callStatus.equals(message.callStatus) : message.callStatus != null)
            return false;
        if (campaignName != null ? !campaignName.equals(message.campaignName) : message.campaignName != null)
            return false;
        if (voicemailUrl != null ? !voicemailUrl.equals(message.voicemailUrl) : message.voicemailUrl != null)
            return false;
        if (time != null ? !time.equals(message.time) : message.time != null)
            return false;
        // Negated so that a match returns true. For example, two messages with linkClicked both
        // null reach !(false) and are equal if every check above matched.
        return !(linkClicked != null ? !linkClicked.equals(message.linkClicked) : message.linkClicked != null);
    }

    public String getCallStatus() {
        return callStatus;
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

    public String getDataType() {
        return dataType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the boxed flag, which is false unless changed by reflection.
     */
    public Boolean getIsHeader() {
        return isHeader;
    }

    public Date getLinkClicked() {
        return linkClicked;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMode() {
        return mode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSentVia() {
        return sentVia;
    }

    public String getStatus() {
        return status;
    }

    public String getThreadId() {
        return threadId;
    }

    public Date getTime() {
        return time;
    }

    public int getType() {
        return type;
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
}
