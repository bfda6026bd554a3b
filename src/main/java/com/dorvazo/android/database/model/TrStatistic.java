/*
 * Holds 48 integer counters plus a week string and a created date as an ObjectBox entity, which
 * Gson can also read from and write to JSON through its exposed, explicitly named fields. The id
 * belongs to BaseModelEntity and is set through setId in the full constructor. The class declares
 * a getter for every field it owns and no setters, so its values come either from the 51-argument
 * constructor or from tools that write private fields directly, such as Gson. equals compares all
 * counters, then the id, week and created, so two instances match only when every one of those
 * values agrees.
 */
package com.dorvazo.android.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory;

import io.objectbox.annotation.Entity;

import java.util.Date;

@Entity
@com.uber.rave.annotation.Validated(factory = RaveValidatorFactory.class)
public class TrStatistic extends BaseModelEntity {

    /**
     * week starts as an empty string, so an instance built by the no-arg constructor, or parsed
     * from JSON with no "week" key, holds "" rather than null; the full constructor or an explicit
     * JSON null can still make it null.
     */
    @Expose
    @SerializedName("week")
    private String week = "";

    /**
     * created has no default, so it stays null when not supplied, and equals treats two null dates
     * as equal.
     */
    @Expose
    @SerializedName("created")
    private Date created;

    /**
     * The 48 counters form four groups of 12 in the same order: runningTotal, runningUnique, total
     * and unique. Each SerializedName repeats its field name, so renaming a field leaves its JSON
     * key unchanged. Every counter is a 32-bit int, so 2147483647 is the largest value it can
     * hold, and a key missing from the JSON leaves the counter at 0.
     */
    @Expose
    @SerializedName("runningTotalClickables")
    private int runningTotalClickables;

    @Expose
    @SerializedName("runningTotalClicks")
    private int runningTotalClicks;

    @Expose
    @SerializedName("runningTotalClickTime")
    private int runningTotalClickTime;

    @Expose
    @SerializedName("runningTotalDoNotText")
    private int runningTotalDoNotText;

    @Expose
    @SerializedName("runningTotalDoNotTextTime")
    private int runningTotalDoNotTextTime;

    @Expose
    @SerializedName("runningTotalMessageReceive")
    private int runningTotalMessageReceive;

    @Expose
    @SerializedName("runningTotalMessageReceiveTime")
    private int runningTotalMessageReceiveTime;

    @Expose
    @SerializedName("runningTotalMessageSend")
    private int runningTotalMessageSend;

    @Expose
    @SerializedName("runningTotalPhoneCalls")
    private int runningTotalPhoneCalls;

    @Expose
    @SerializedName("runningTotalPhoneCallTime")
    private int runningTotalPhoneCallTime;

    @Expose
    @SerializedName("runningTotalResponse")
    private int runningTotalResponse;

    /**
     * The response-time counters in the two total groups use a key ending in V2 while the two
     * unique groups do not: runningTotalResponseTimeV2 and totalResponseTimeV2, against
     * runningUniqueResponseTime and uniqueResponseTime.
     */
    @Expose
    @SerializedName("runningTotalResponseTimeV2")
    private int runningTotalResponseTimeV2;

    /**
     * The runningUnique group starts here, with the same twelve measures in the same order as
     * runningTotal.
     */
    @Expose
    @SerializedName("runningUniqueClickables")
    private int runningUniqueClickables;

    @Expose
    @SerializedName("runningUniqueClicks")
    private int runningUniqueClicks;

    @Expose
    @SerializedName("runningUniqueClickTime")
    private int runningUniqueClickTime;

    @Expose
    @SerializedName("runningUniqueDoNotText")
    private int runningUniqueDoNotText;

    @Expose
    @SerializedName("runningUniqueDoNotTextTime")
    private int runningUniqueDoNotTextTime;

    @Expose
    @SerializedName("runningUniqueMessageReceive")
    private int runningUniqueMessageReceive;

    @Expose
    @SerializedName("runningUniqueMessageReceiveTime")
    private int runningUniqueMessageReceiveTime;

    @Expose
    @SerializedName("runningUniqueMessageSend")
    private int runningUniqueMessageSend;

    @Expose
    @SerializedName("runningUniquePhoneCalls")
    private int runningUniquePhoneCalls;

    @Expose
    @SerializedName("runningUniquePhoneCallTime")
    private int runningUniquePhoneCallTime;

    @Expose
    @SerializedName("runningUniqueResponse")
    private int runningUniqueResponse;

    @Expose
    @SerializedName("runningUniqueResponseTime")
    private int runningUniqueResponseTime;

    /**
     * The total group starts here, following the same order as the two running groups.
     */
    @Expose
    @SerializedName("totalClickables")
    private int totalClickables;

    @Expose
    @SerializedName("totalClicks")
    private int totalClicks;

    @Expose
    @SerializedName("totalClickTime")
    private int totalClickTime;

    @Expose
    @SerializedName("totalDoNotText")
    private int totalDoNotText;

    @Expose
    @SerializedName("totalDoNotTextTime")
    private int totalDoNotTextTime;

    @Expose
    @SerializedName("totalMessageReceive")
    private int totalMessageReceive;

    @Expose
    @SerializedName("totalMessageReceiveTime")
    private int totalMessageReceiveTime;

    @Expose
    @SerializedName("totalMessageSend")
    private int totalMessageSend;

    @Expose
    @SerializedName("totalPhoneCalls")
    private int totalPhoneCalls;

    @Expose
    @SerializedName("totalPhoneCallTime")
    private int totalPhoneCallTime;

    @Expose
    @SerializedName("totalResponse")
    private int totalResponse;

    @Expose
    @SerializedName("totalResponseTimeV2")
    private int totalResponseTimeV2;

    /**
     * The unique group starts here; it is the last group and ends with uniqueResponseTime.
     */
    @Expose
    @SerializedName("uniqueClickables")
    private int uniqueClickables;

    @Expose
    @SerializedName("uniqueClicks")
    private int uniqueClicks;

    @Expose
    @SerializedName("uniqueClickTime")
    private int uniqueClickTime;

    @Expose
    @SerializedName("uniqueDoNotText")
    private int uniqueDoNotText;

    @Expose
    @SerializedName("uniqueDoNotTextTime")
    private int uniqueDoNotTextTime;

    @Expose
    @SerializedName("uniqueMessageReceive")
    private int uniqueMessageReceive;

    @Expose
    @SerializedName("uniqueMessageReceiveTime")
    private int uniqueMessageReceiveTime;

    @Expose
    @SerializedName("uniqueMessageSend")
    private int uniqueMessageSend;

    @Expose
    @SerializedName("uniquePhoneCalls")
    private int uniquePhoneCalls;

    @Expose
    @SerializedName("uniquePhoneCallTime")
    private int uniquePhoneCallTime;

    @Expose
    @SerializedName("uniqueResponse")
    private int uniqueResponse;

    @Expose
    @SerializedName("uniqueResponseTime")
    private int uniqueResponseTime;

    /**
     * This package-private no-arg constructor lets Gson build an instance through reflection and
     * still run the field initializers, which is what gives week its "" default when JSON omits
     * it.
     */
    TrStatistic(){
        super();
    }

    /**
     * Arguments are positional and follow the field declaration order: id, week, created, then the
     * four counter groups. Two int arguments swapped by mistake still compile. Example: passing 5
     * and 7 for totalClicks and totalClickables, in that order, stores totalClickables as 5 and
     * totalClicks as 7.
     */
    public TrStatistic(String id, String week, Date created, int runningTotalClickables, int runningTotalClicks, int runningTotalClickTime, int runningTotalDoNotText, int runningTotalDoNotTextTime, int runningTotalMessageReceive, int runningTotalMessageReceiveTime, int runningTotalMessageSend, int runningTotalPhoneCalls, int runningTotalPhoneCallTime, int runningTotalResponse, int runningTotalResponseTimeV2, int runningUniqueClickables, int runningUniqueClicks, int runningUniqueClickTime, int runningUniqueDoNotText, int runningUniqueDoNotTextTime, int runningUniqueMessageReceive, int runningUniqueMessageReceiveTime, int runningUniqueMessageSend, int runningUniquePhoneCalls, int runningUniquePhoneCallTime, int runningUniqueResponse, int runningUniqueResponseTime, int totalClickables, int totalClicks, int totalClickTime, int totalDoNotText, int totalDoNotTextTime, int totalMessageReceive, int totalMessageReceiveTime, int totalMessageSend, int totalPhoneCalls, int totalPhoneCallTime, int totalResponse, int totalResponseTimeV2, int uniqueClickables, int uniqueClicks, int uniqueClickTime, int uniqueDoNotText, int uniqueDoNotTextTime, int uniqueMessageReceive, int uniqueMessageReceiveTime, int uniqueMessageSend, int uniquePhoneCalls, int uniquePhoneCallTime, int uniqueResponse, int uniqueResponseTime) {
        // The id is not a field of this class; setId hands it to BaseModelEntity.
        this.setId(id);
        // week and created are stored exactly as given, null included, so a null week here
        // replaces the "" default.
        this.week = week;
        this.created = created;
        // Each counter argument goes into the field of the same name, and no range or sign check
        // is made, so negative values are kept as given.
        this.runningTotalClickables = runningTotalClickables;
        this.runningTotalClicks = runningTotalClicks;
        this.runningTotalClickTime = runningTotalClickTime;
        this.runningTotalDoNotText = runningTotalDoNotText;
        this.runningTotalDoNotTextTime = runningTotalDoNotTextTime;
        this.runningTotalMessageReceive = runningTotalMessageReceive;
        this.runningTotalMessageReceiveTime = runningTotalMessageReceiveTime;
        this.runningTotalMessageSend = runningTotalMessageSend;
        this.runningTotalPhoneCalls = runningTotalPhoneCalls;
        this.runningTotalPhoneCallTime = runningTotalPhoneCallTime;
        this.runningTotalResponse = runningTotalResponse;
        this.runningTotalResponseTimeV2 = runningTotalResponseTimeV2;
        this.runningUniqueClickables = runningUniqueClickables;
        this.runningUniqueClicks = runningUniqueClicks;
        this.runningUniqueClickTime = runningUniqueClickTime;
        this.runningUniqueDoNotText = runningUniqueDoNotText;
        this.runningUniqueDoNotTextTime = runningUniqueDoNotTextTime;
        this.runningUniqueMessageReceive = runningUniqueMessageReceive;
        this.runningUniqueMessageReceiveTime = runningUniqueMessageReceiveTime;
        this.runningUniqueMessageSend = runningUniqueMessageSend;
        this.runningUniquePhoneCalls = runningUniquePhoneCalls;
        this.runningUniquePhoneCallTime = runningUniquePhoneCallTime;
        this.runningUniqueResponse = runningUniqueResponse;
        this.runningUniqueResponseTime = runningUniqueResponseTime;
        this.totalClickables = totalClickables;
        this.totalClicks = totalClicks;
        this.totalClickTime = totalClickTime;
        this.totalDoNotText = totalDoNotText;
        this.totalDoNotTextTime = totalDoNotTextTime;
        this.totalMessageReceive = totalMessageReceive;
        this.totalMessageReceiveTime = totalMessageReceiveTime;
        this.totalMessageSend = totalMessageSend;
        this.totalPhoneCalls = totalPhoneCalls;
        this.totalPhoneCallTime = totalPhoneCallTime;
        this.totalResponse = totalResponse;
        this.totalResponseTimeV2 = totalResponseTimeV2;
        this.uniqueClickables = uniqueClickables;
        this.uniqueClicks = uniqueClicks;
        this.uniqueClickTime = uniqueClickTime;
        this.uniqueDoNotText = uniqueDoNotText;
        this.uniqueDoNotTextTime = uniqueDoNotTextTime;
        this.uniqueMessageReceive = uniqueMessageReceive;
        this.uniqueMessageReceiveTime = uniqueMessageReceiveTime;
        this.uniqueMessageSend = uniqueMessageSend;
        this.uniquePhoneCalls = uniquePhoneCalls;
        this.uniquePhoneCallTime = uniquePhoneCallTime;
        this.uniqueResponse = uniqueResponse;
        this.uniqueResponseTime = uniqueResponseTime;
    }

    /**
     * The getters are not in field order: the runningUnique getters are split between this block
     * and the end of the class, and the runningTotal getters all sit after getCreated.
     */
    public int getRunningUniqueMessageSend() {
        return runningUniqueMessageSend;
    }

    public int getRunningUniquePhoneCallTime() {
        return runningUniquePhoneCallTime;
    }

    public int getRunningUniquePhoneCalls() {
        return runningUniquePhoneCalls;
    }

    public int getRunningUniqueResponse() {
        return runningUniqueResponse;
    }

    public int getRunningUniqueResponseTime() {
        return runningUniqueResponseTime;
    }

    public int getTotalClickTime() {
        return totalClickTime;
    }

    public int getTotalClickables() {
        return totalClickables;
    }

    public int getTotalClicks() {
        return totalClicks;
    }

    public int getTotalDoNotText() {
        return totalDoNotText;
    }

    public int getTotalDoNotTextTime() {
        return totalDoNotTextTime;
    }

    public int getTotalMessageReceive() {
        return totalMessageReceive;
    }

    public int getTotalMessageReceiveTime() {
        return totalMessageReceiveTime;
    }

    public int getTotalMessageSend() {
        return totalMessageSend;
    }

    public int getTotalPhoneCallTime() {
        return totalPhoneCallTime;
    }

    public int getTotalPhoneCalls() {
        return totalPhoneCalls;
    }

    public int getTotalResponse() {
        return totalResponse;
    }

    public int getTotalResponseTimeV2() {
        return totalResponseTimeV2;
    }

    public int getUniqueClickTime() {
        return uniqueClickTime;
    }

    public int getUniqueClickables() {
        return uniqueClickables;
    }

    public int getUniqueClicks() {
        return uniqueClicks;
    }

    public int getUniqueDoNotText() {
        return uniqueDoNotText;
    }

    public int getUniqueDoNotTextTime() {
        return uniqueDoNotTextTime;
    }

    public int getUniqueMessageReceive() {
        return uniqueMessageReceive;
    }

    public int getUniqueMessageReceiveTime() {
        return uniqueMessageReceiveTime;
    }

    public int getUniqueMessageSend() {
        return uniqueMessageSend;
    }

    public int getUniquePhoneCallTime() {
        return uniquePhoneCallTime;
    }

    public int getUniquePhoneCalls() {
        return uniquePhoneCalls;
    }

    public int getUniqueResponse() {
        return uniqueResponse;
    }

    public int getUniqueResponseTime() {
        return uniqueResponseTime;
    }

    /**
     * Returns "" unless the full constructor or an explicit JSON null set week to null.
     */
    public String getWeek() {
        return week;
    }

    /**
     * Compares the 48 counters first, then the id, then week and created.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass() means a subclass instance never equals a plain TrStatistic, which
        // keeps the result the same whichever side the call is made on.
        if (o == null || getClass() != o.getClass())
            return false;

        TrStatistic that = (TrStatistic) o;

        // Counters are compared one by one in declaration order, and the first mismatch returns
        // false. Example: if only totalClicks differs, 3 against 4, the method returns false at
        // that check and never reaches the id comparison.
        if (runningTotalClickables != that.runningTotalClickables)
            return false;
        if (runningTotalClicks != that.runningTotalClicks)
            return false;
        if (runningTotalClickTime != that.runningTotalClickTime)
            return false;
        if (runningTotalDoNotText != that.runningTotalDoNotText)
            return false;
        if (runningTotalDoNotTextTime != that.runningTotalDoNotTextTime)
            return false;
        if (runningTotalMessageReceive != that.runningTotalMessageReceive)
            return false;
        if (runningTotalMessageReceiveTime != that.runningTotalMessageReceiveTime)
            return false;
        if (runningTotalMessageSend != that.runningTotalMessageSend)
            return false;
        if (runningTotalPhoneCalls != that.runningTotalPhoneCalls)
            return false;
        if (runningTotalPhoneCallTime != that.runningTotalPhoneCallTime)
            return false;
        if (runningTotalResponse != that.runningTotalResponse)
            return false;
        if (runningTotalResponseTimeV2 != that.runningTotalResponseTimeV2)
            return false;
        if (runningUniqueClickables != that.runningUniqueClickables)
            return false;
        if (runningUniqueClicks != that.runningUniqueClicks)
            return false;
        if (runningUniqueClickTime != that.runningUniqueClickTime)
            return false;
        if (runningUniqueDoNotText != that.runningUniqueDoNotText)
            return false;
        if (runningUniqueDoNotTextTime != that.runningUniqueDoNotTextTime)
            return false;
        if (runningUniqueMessageReceive != that.runningUniqueMessageReceive)
            return false;
        if (runningUniqueMessageReceiveTime != that.runningUniqueMessageReceiveTime)
            return false;
        if (runningUniqueMessageSend != that.runningUniqueMessageSend)
            return false;
        if (runningUniquePhoneCalls != that.runningUniquePhoneCalls)
            return false;
        if (runningUniquePhoneCallTime != that.runningUniquePhoneCallTime)
            return false;
        if (runningUniqueResponse != that.runningUniqueResponse)
            return false;
        if (runningUniqueResponseTime != that.runningUniqueResponseTime)
            return false;
        if (totalClickables != that.totalClickables)
            return false;
        if (totalClicks != that.totalClicks)
            return false;
        if (totalClickTime != that.totalClickTime)
            return false;
        if (totalDoNotText != that.totalDoNotText)
            return false;
        if (totalDoNotTextTime != that.totalDoNotTextTime)
            return false;
        if (totalMessageReceive != that.totalMessageReceive)
            return false;
        if (totalMessageReceiveTime != that.totalMessageReceiveTime)
            return false;
        if (totalMessageSend != that.totalMessageSend)
            return false;
        if (totalPhoneCalls != that.totalPhoneCalls)
            return false;
        if (totalPhoneCallTime != that.totalPhoneCallTime)
            return false;
        if (totalResponse != that.totalResponse)
            return false;
        if (totalResponseTimeV2 != that.totalResponseTimeV2)
            return false;
        if (uniqueClickables != that.uniqueClickables)
            return false;
        if (uniqueClicks != that.uniqueClicks)
            return false;
        if (uniqueClickTime != that.uniqueClickTime)
            return false;
        if (uniqueDoNotText != that.uniqueDoNotText)
            return false;
        if (uniqueDoNotTextTime != that.uniqueDoNotTextTime)
            return false;
        if (uniqueMessageReceive != that.uniqueMessageReceive)
            return false;
        if (uniqueMessageReceiveTime != that.uniqueMessageReceiveTime)
            return false;
        if (uniqueMessageSend != that.uniqueMessageSend)
            return false;
        if (uniquePhoneCalls != that.uniquePhoneCalls)
            return false;
        if (uniquePhoneCallTime != that.uniquePhoneCallTime)
            return false;
        if (uniqueResponse != that.uniqueResponse)
            return false;
        if (uniqueResponseTime != that.uniqueResponseTime)
            return false;
        // This object's id is dereferenced directly, so this line expects a non-null id on this
        // side; the other object's id may be null and then simply fails the match.
        if (!getId().equals(that.getId()))
            return false;
        // week is compared null-safely: two nulls match, but null and "" do not.
        if (week != null ? !week.equals(that.week) : that.week != null)
            return false;
        // created is compared null-safely, and Date.equals matches two dates with the same
        // millisecond time even when they are different objects.
        return created != null ? created.equals(that.created) : that.created == null;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this
     * entity's created value.
     */
    public Date getCreated() {
        return created;
    }

    /**
     * The runningTotal getters follow, then the rest of the runningUnique group; each returns the
     * stored int unchanged, or 0 if nothing set it.
     */
    public int getRunningTotalClickTime() {
        return runningTotalClickTime;
    }

    public int getRunningTotalClickables() {
        return runningTotalClickables;
    }

    public int getRunningTotalClicks() {
        return runningTotalClicks;
    }

    public int getRunningTotalDoNotText() {
        return runningTotalDoNotText;
    }

    public int getRunningTotalDoNotTextTime() {
        return runningTotalDoNotTextTime;
    }

    public int getRunningTotalMessageReceive() {
        return runningTotalMessageReceive;
    }

    public int getRunningTotalMessageReceiveTime() {
        return runningTotalMessageReceiveTime;
    }

    public int getRunningTotalMessageSend() {
        return runningTotalMessageSend;
    }

    public int getRunningTotalPhoneCallTime() {
        return runningTotalPhoneCallTime;
    }

    public int getRunningTotalPhoneCalls() {
        return runningTotalPhoneCalls;
    }

    public int getRunningTotalResponse() {
        return runningTotalResponse;
    }

    /**
     * Reads the counter stored under the JSON key runningTotalResponseTimeV2, one of the two keys
     * with the V2 suffix.
     */
    public int getRunningTotalResponseTimeV2() {
        return runningTotalResponseTimeV2;
    }

    public int getRunningUniqueClickTime() {
        return runningUniqueClickTime;
    }

    public int getRunningUniqueClickables() {
        return runningUniqueClickables;
    }

    public int getRunningUniqueClicks() {
        return runningUniqueClicks;
    }

    public int getRunningUniqueDoNotText() {
        return runningUniqueDoNotText;
    }

    public int getRunningUniqueDoNotTextTime() {
        return runningUniqueDoNotTextTime;
    }

    /**
     * The last getters complete the runningUnique group that was split across the class.
     */
    public int getRunningUniqueMessageReceive() {
        return runningUniqueMessageReceive;
    }

    public int getRunningUniqueMessageReceiveTime() {
        return runningUniqueMessageReceiveTime;
    }
}
