/*
 * Exposes the message channels the user can filter by. SMS is always included, and WhatsApp is
 * added when the session preference is enabled at construction.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.SessionPrefs;

import com.dorvazo.android.adapter.candidate.ChannelType;

import java.util.List;

public final class ChannelFilterViewModel extends ViewModel {

    private MutableLiveData<List<ChannelType>> channels = new MutableLiveData<>(kotlin.collections.CollectionsKt.listOf(ChannelType.SMS));

    public ChannelFilterViewModel() {
        if (SessionPrefs.INSTANCE.getWhatsAppEnabled()) {
            List<ChannelType> current = channels.getValue();
            // Appends WhatsApp after SMS, giving [SMS, WHATSAPP]. The preference is read once, so
            // a later change does not alter the list.
            channels.setValue(current != null ? kotlin.collections.CollectionsKt.plus(current, ChannelType.WHATSAPP) : null);
        }
    }

    public final LiveData<List<ChannelType>> getChannels() {
        return channels;
    }
}
