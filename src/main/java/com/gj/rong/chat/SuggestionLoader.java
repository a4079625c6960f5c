/*
 * A single shared instance fetches the phrase list and hands it to the callback. The request is
 * disposed when the owner reaches ON_DESTROY. Failures are only printed, so the callback never
 * hears of them.
 */
package com.gj.rong.chat;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;

/** The suggested phrases shown above the chat's input. */
public class SuggestionLoader {
    private static final SuggestionLoader INSTANCE = new SuggestionLoader();

    public interface Callback {
        void onLoaded(List list);
    }

    public static SuggestionLoader getInstance() {
        return INSTANCE;
    }

    public void load(LifecycleOwner owner, Callback callback) {
        // Raw List.class, so the element types are whatever the parser produces.
        // showSuggestionList prints each one with String.valueOf.
        Observable<List> list = HttpClient.post("chat/suggestions", null, List.class);
        list.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(callback::onLoaded, Throwable::printStackTrace);
    }
}
