/*
 * Turns campaign counters and dates into short display strings, and checks URLs. formatTimeLeft
 * and formatPercentage fall back to "N/A" when there are no responses or no sends. The date
 * helpers return an empty string for a null date.
 */
package app.util;

import com.dorvazo.android.database.model.TrCampaign;

import org.apache.commons.validator.routines.UrlValidator;
import org.ocpsoft.prettytime.PrettyTime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CampaignUtils {
    /**
     * Format time left
     */
    public static String formatTimeLeft(TrCampaign campaign) {
        String timeLeft = "N/A";

        int totalResponseTime = campaign.getTotalResponseTime();
        if (campaign.getResponseCount() > 0) {
            // The value is the average seconds per response, using integer division, printed in
            // one unit per band. For example, 3 responses totalling 450 give 150, which falls in
            // the minutes band and prints "2 mins"; an average of 7200 prints "2 hrs".
            int responseTime = totalResponseTime / campaign.getResponseCount();
            if (responseTime < 100) {
                timeLeft = Integer.toString(responseTime) + " secs";
            }
            // Only minutes
            else if (responseTime >= 100 && responseTime <= 5940) {

                int temp = responseTime / 60;
                timeLeft = Integer.toString(temp) + " mins";

            } else if (responseTime > 5940 && responseTime <= 356400) {
                int temp = responseTime / 3600;
                timeLeft = Integer.toString(temp) + " hrs";
            } else if (responseTime > 356400) {
                int temp = responseTime / (60 * 60 * 24);
                timeLeft = Integer.toString(temp) + " days";
            }
        }
        return timeLeft;
    }

    public static String formatDate(Date date) {
        if (date == null) return "";

        return new PrettyTime().format(date);
    }

    public static String formatPercentage(TrCampaign campaign) {
        if (campaign != null && campaign.getSendCount() > 0) {
            // Integer arithmetic truncates: 1 response out of 3 sends gives 100 / 3 = 33, shown as
            // "33%".
            int percentage = campaign.getResponseCount() * 100 / campaign.getSendCount();
            return Integer.toString(percentage) + "%";
        } else {
            return "N/A";
        }
    }

    public static String formatDateOrTime(Date dateObject, boolean displayDate) {
        if (dateObject != null) {
            // Both calendars are cut to midnight in the default time zone, so the equality test
            // compares calendar days; 08:00 and 23:00 on the current day both print "Today". The
            // output itself is formatted from the untruncated dateObject.
            Calendar c = Calendar.getInstance();
            c.setTime(dateObject);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            if (displayDate) {
                if (today.getTime().getTime() == c.getTime().getTime()) {
                    return "Today";
                } else {
                    return DateFormatKt.formatDate(dateObject, "MMM dd, yyyy", TimeZone.getDefault());
                }
            } else {
                return DateFormatKt.formatDate(dateObject, "h:mm a", TimeZone.getDefault());
            }
        }
        return "";
    }

    public static boolean isValidUrl(String url) {
        // Null or empty input returns false at once; otherwise only URLs with the http or https
        // scheme can pass the commons UrlValidator.
        if (url == null || url.equals("")) return false;
        String[] schemes = {"http", "https"};
        UrlValidator urlValidator = new UrlValidator(schemes);
        if (urlValidator.isValid(url)) {
            return true;
        } else {
            return false;
        }
    }

}
