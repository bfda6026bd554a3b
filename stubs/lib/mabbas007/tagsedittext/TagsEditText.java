// Stand-in for TagsEditText (com.github.mabbas007:TagsEditText), which no registry serves: a plain text field whose text is the list of tags, without chips.
package mabbas007.tagsedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

public class TagsEditText extends AppCompatEditText {

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The library draws each tag as a chip on this background; the plain text has no chips.
    public void setTagsBackground(int drawableRes) {
    }

    public void setTagsTextColor(int colorRes) {
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    // Tags here are the text as typed, spaces included.
    public void setTagsWithSpacesEnabled(boolean enabled) {
    }
}
