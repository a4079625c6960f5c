/*
 * Base RxJava observer: subclasses supply onNext, and this class handles failures. onError acts
 * only on NetworkException; other errors are only printed. Handling runs on the main thread, and
 * the cause decides the path: a server ApiException may trigger validation or log the user out and
 * then toasts the server message, while any other cause toasts a generic network-error string. The
 * two shouldToast hooks let subclasses turn those toasts off.
 */
package com.calridex.audiochat.onevone.observer;

import android.os.Looper;

import com.calridex.audiochat.AppResources;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.utils.GTValidateRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ToastUtil;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof NetworkException) {
            final NetworkException networkException = (NetworkException) e;
            final Throwable cause = networkException.getCause();
            // Toasts and activity work need the main looper, so off-main-thread errors are posted
            // there first.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ToastUtil.runOnUiThread(() -> dispatchError(networkException, cause));
            } else {
                handleError(networkException, cause);
            }
        }
    }

    private void dispatchError(NetworkException e, Throwable cause) {
        handleError(e, cause);
    }

    private void handleError(NetworkException e, Throwable cause) {
        if (cause instanceof ApiException) {
            int apiError = ((ApiException) cause).getCode();
            // -300 starts validation on the current activity if one exists; -100 marks the account
            // as logged out. In both cases the message is still toasted below.
            if (apiError == -300) {
                if (BaseApp.getCurrentActivity().get() != null) {
                    GTValidateRequest.getInstance().validate(BaseApp.getCurrentActivity().get());
                }
            } else if (apiError == -100) {
                AccountManager.getInstance().setLoggedIn(false);
            }
            if (shouldToastApiError((ApiException) cause)) {
                ToastUtil.showToast(((ApiException) cause).getMessage());
            }
        } else { // client/network error
            // The raw exception text is replaced, so users only see the generic network message.
            e.setMessage(ToastUtil.getString(AppResources.StringRes.net_err_not_force));
            if (shouldToastNetworkError(e)) {
                ToastUtil.showToast(e.getMessage());
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    /**
     * Returns true; subclasses override it to return false and handle the error silently.
     */
    protected boolean shouldToastApiError(ApiException error) {
        return true;
    }

    protected boolean shouldToastNetworkError(NetworkException e) {
        return true;
    }
}
