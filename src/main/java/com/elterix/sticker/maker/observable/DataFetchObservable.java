package com.elterix.sticker.maker.observable;

import java.util.Observable;

/**
 * Process-wide signal that stored packs changed; screens observe it to refresh.
 */
public class DataFetchObservable extends Observable {

    private static final DataFetchObservable instance = new DataFetchObservable();

    public static DataFetchObservable getInstance() {
        return instance;
    }

    public void notifyDataChanged() {
        // Without setChanged, notifyObservers does nothing.
        setChanged();
        // Observers run at once on the calling thread.
        notifyObservers();
    }
}
