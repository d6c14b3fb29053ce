/*
 * Hands out contacts one at a time for sending SMS. sendSms keeps the given list and emits its
 * first entry, and each sendNextSmsIfExist call emits the next entry, or null once none remain.
 */
package com.solvedor.com.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.Contact;

import java.util.List;

public class SmsHelperViewModel extends AndroidViewModel {

    private final MutableLiveData<Contact> contact = new MutableLiveData<>();

    /**
     * This is the caller's list itself, consumed from the front by remove(0).
     */
    private List<Contact> contacts;

    public SmsHelperViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        contact.setValue(null);
        if (!ObjectHelper.isEmptyCollection(contacts)) {
            contacts.clear();
        }
    }

    public void sendSms(List<Contact> contacts) {
        // Input that isEmptyCollection rejects emits nothing and leaves any earlier queue in
        // place.
        if (!ObjectHelper.isEmptyCollection(contacts)) {
            this.contacts = contacts;
            // postValue lets this start from any thread, while sendNextSmsIfExist uses setValue
            // and needs the main thread.
            contact.postValue(this.contacts.remove(0));
        }
    }

    public void observeContactSms(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Contact> observer) {
        contact.observe(lifecycleOwner, observer);
    }

    public void sendNextSmsIfExist() {
        if (!ObjectHelper.isEmptyCollection(contacts)) {
            contact.setValue(contacts.remove(0));
        } else {
            // null tells the observer the queue is finished.
            contact.setValue(null);
        }
    }
}
