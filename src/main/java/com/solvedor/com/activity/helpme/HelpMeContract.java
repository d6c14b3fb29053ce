package com.solvedor.com.activity.helpme;

import com.solvedor.com.mvp.IBasePresenter;
import com.solvedor.com.mvp.IBaseView;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

import java.util.List;

/**
 * Contains interfaces of Help Me screen
 */
public interface HelpMeContract {

    /**
     * Help Me View
     */
    interface View extends IBaseView<Presenter> {

        /**
         * Display contacts, which will be notifying
         * when alarm activated
         *
         * @param items contacts
         */
        void displayHelpMeContacts(List<ContactsListItem> items);

        /**
         * Hide all contacts from the screen
         */
        void hideHelpMeContacts();

        /**
         * Set alarm status on UI
         *
         * @param enable alarm status
         */
        void setAlarmStatus(boolean enable);

        /**
         * Enable alarm function
         */
        void enableAlarm();

        /**
         * Disable alarm function
         */
        void disableAlarm();

        /**
         * Display to the user dialog with the ability
         * to change pin code
         */
        void displayChangeAlarmPinCode();

        /**
         * Display to the user dialog with the ability
         * to change delay
         */
        void displayChangeAlarmDelay();

    }

    /**
     * Help Me Presenter
     */
    interface Presenter extends IBasePresenter<View> {

        /**
         * Show contacts, which will be notifying by
         * trigger the alarm
         */
        void showHelpMeContacts();

        /**
         * Show screen with contacts content
         */
        void showAddHelpMeContacts();

        /**
         * Change alarm status
         *
         * @param enable alarm status
         */
        void onAlarmStatusChanged(boolean enable);

        /**
         * Alarm activated by user
         */
        void onAlarmActivated();

        /**
         * Changing pin code of alarm
         */
        void changeAlarmPinCode();

        /**
         * Set changed pin code
         *
         * @param pinCode pin code
         */
        void onAlarmPinCodeChanged(String pinCode);

        /**
         * Changing alarm delay
         */
        void changeAlarmDelay();

        /**
         * Set changed alarm delay
         *
         * @param delay delay
         */
        void onAlarmDelayChanged(int delay);

    }

}
