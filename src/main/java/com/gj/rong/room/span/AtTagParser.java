/*
 * Turns message texts with link tags into clickable text. JumpLinkSpanner matches each <a>...</a>
 * section, keeps only its inner text, and pairs sections with jumps in order. A tap calls the
 * listener with that section's jump.
 */
package com.gj.rong.room.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.gj.rong.message.MessageJumpInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Tags in message texts. */
public class AtTagParser {

    /** Links in a text: the i-th {@code <a>...</a>} section opens the i-th jump. */
    public static class JumpLinkSpanner {
        private static final Pattern LINK = Pattern.compile("<a>(.*?)</a>");

        public static CharSequence buildJumpText(String content, List<MessageJumpInfo> jumps, TextView textView,
                                                 int color, JumpClickListener listener) {
            SpannableStringBuilder text = new SpannableStringBuilder();
            // A null content counts as empty, giving an empty result.
            Matcher matcher = LINK.matcher(content == null ? "" : content);
            int last = 0;
            int index = 0;
            while (matcher.find()) {
                // Copies the plain text before the tag; the tag markers themselves are dropped.
                text.append(content, last, matcher.start());
                int start = text.length();
                text.append(matcher.group(1));
                // Sections beyond the jump list stay plain. Example: "Go <a>here</a> or
                // <a>there</a>" with one jump becomes "Go here or there", and only "here" is
                // clickable.
                if (index < jumps.size()) {
                    MessageJumpInfo jump = jumps.get(index++);
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            listener.onClick(jump);
                        }
                    }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                last = matcher.end();
            }
            // Adds whatever follows the last tag, or the whole text when there is no tag.
            text.append(content == null ? "" : content.substring(last));
            // Without LinkMovementMethod, taps on ClickableSpans are not delivered.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return text;
        }
    }
}
