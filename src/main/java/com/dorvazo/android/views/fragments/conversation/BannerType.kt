/*
 * Defines the kinds of banner a conversation screen can show, each constant holding its own title
 * and description string resource ids. Callers pick a constant and read both ids through the
 * abstract accessors declared at the bottom of the enum. Adding a banner means adding a constant
 * whose body overrides both accessors.
 */
package com.dorvazo.android.views.fragments.conversation

import com.dorvazo.android.R

enum class BannerType {
    WHATSAPP_TEMPLATE_ONLY_SENDING_ENABLED {
        private val titleResId: Int = R.string.banner_wa_enabled_title;
        private val descriptionResId: Int = R.string.banner_wa_enabled_description;

        override fun getTitleRes() = titleResId;

        override fun getDescriptionRes() = descriptionResId;

    },
    NO_WHATSAPP_LICENSE_FOUND {
        private val titleResId: Int = R.string.banner_no_wa_license;
        private val descriptionResId: Int = R.string.banner_no_wa_license_description;

        override fun getTitleRes() = titleResId;

        override fun getDescriptionRes() = descriptionResId;

    },
    ARCHIVED {
        private val titleResId: Int = R.string.banner_archived_title;
        private val descriptionResId: Int = R.string.banner_archived_title;

        override fun getTitleRes() = titleResId;

        override fun getDescriptionRes() = descriptionResId;

    },
    NO_SMS_LICENSE_FOUND {
        private val titleResId: Int = R.string.banner_no_sms_license;
        private val descriptionResId: Int = R.string.banner_no_sms_license_description;

        override fun getTitleRes() = titleResId;

        override fun getDescriptionRes() = descriptionResId;
    };

    /**
     * Every constant body must override this and getDescriptionRes, or the enum does not compile.
     */
    abstract fun getTitleRes(): Int;

    abstract fun getDescriptionRes(): Int;
}
