/*
 * Loads channels and programs from an EPG file into Realm on a background thread and reports the
 * outcome to a LoadDataCompleteListener on the main thread. Both entry points create an Observable
 * whose subscribe block opens a Realm, calls copyFromFileToDB and stores the sync time after a
 * committed import. loadDataToDB imports only when SessionManager says an auto-sync is due, while
 * syncDataToDB always imports. copyFromFileToDB reads a local file in test mode or downloads it,
 * then replaces all stored channels and programs while keeping favourite flags.
 */
package valtavex.android.utils;

import android.app.Activity;
import android.util.Log;

import valtavex.android.app.CTApplication;
import valtavex.android.communication.Api;
import valtavex.android.communication.ApiService;
import valtavex.android.interfaces.LoadDataCompleteListener;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Response;

public class LoadData {

    private Activity mContext;

    /**
     * Set to true by copyFromFileToDB after a commit and read by the main-thread onComplete
     * callback to tell the listener whether data was imported.
     */
    private boolean isCompleted;

    public LoadData(Activity context) {
        this.mContext = context;
    }

    /**
     * Imports only if SessionManager.needToAutoSync allows it; otherwise the stream completes at
     * once with isCompleted false, so listener.onComplete(false) means nothing was imported.
     */
    public void loadDataToDB(final LoadDataCompleteListener listener) {

        Observable.create(new ObservableOnSubscribe<List<? extends RealmObject>>() {

            @Override
            public void subscribe(ObservableEmitter<List<? extends RealmObject>> subscriber) throws Exception {

                // The Realm is opened on the computation thread running this block, and each path
                // shown closes it on that same thread.
                final Realm realm = Realm.getInstance(((CTApplication) mContext.getApplicationContext()).getRealmConfig());

                if (SessionManager.needToAutoSync(mContext)) {
                    try {
                        copyFromFileToDB(false, subscriber, realm);
                        // A failed download is reported by copyFromFileToDB without an exception
                        if (isCompleted) {
                            // The sync time is stored only after a committed import, so a failed
                            // download leaves the previous time in place.
                            SessionManager.updateLastSyncedTime(mContext, System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isCompleted = false;
                        realm.close();
                        subscriber.onError(e);
                    }
                } else {
                    isCompleted = false;
                    realm.close();
                    subscriber.onComplete();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Observer<List<? extends RealmObject>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<? extends RealmObject> value) {
                Log.d(">>", "successs" + value.size());
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }

            @Override
            public void onComplete() {
                Log.d(">>", "onComplete called");
                listener.onComplete(isCompleted);
            }
        });
    }

    public void syncDataToDB(final LoadDataCompleteListener listener) {

        final CTApplication applicationContext = (CTApplication) mContext.getApplicationContext();

        // Resetting the last sync time to 0 before the import means a failed forced sync leaves
        // the stored time at 0.
        SessionManager.updateLastSyncedTime(mContext, 0);

        Observable.create(new ObservableOnSubscribe<List<? extends RealmObject>>() {

            @Override
            public void subscribe(ObservableEmitter<List<? extends RealmObject>> subscriber) throws Exception {

                final Realm realm = Realm.getInstance(applicationContext.getRealmConfig());

                try {
                    copyFromFileToDB(true, subscriber, realm);
                    if (isCompleted) {
                        SessionManager.updateLastSyncedTime(mContext, System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    isCompleted = false;
                    realm.close();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Observer<List<? extends RealmObject>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<? extends RealmObject> value) {
                Log.d(">>", "successs" + value.size());
            }

            @Override
            public void onError(Throwable e) {
                Log.e(">>", "onError", e);
                listener.onError(e);
            }

            @Override
            public void onComplete() {
                Log.d(">>", "onComplete called");
                listener.onComplete(isCompleted);
            }
        });
    }

    /**
     * Expects an open Realm on the calling thread; this method closes it itself and ends the
     * emitter with onComplete or onError. The local EPG file is used only when forceSync is true,
     * the "_is_testing_mode_" preference is set and the file exists; otherwise it is downloaded
     * first.
     */
    private void copyFromFileToDB(boolean forceSync, ObservableEmitter<List<? extends RealmObject>> subscriber, final Realm realm) throws IOException, XmlPullParserException {

        if (forceSync && PrefUtils.getBoolean(CTApplication.getContext(), "_is_testing_mode_") && FileUtils.isFileExists(CTApplication.getContext(), FileUtils.getEPGsSecureTv())) {
            XMLReaderNew xmlReader = new XMLReaderNew(mContext);
            Log.d(">>>", "Channels Only from File");
            Object[] data;
            List<Channel> channels;
            List<Program> programs;

            // getDataFromExternalStorage returns the channel list at index 0 and the program list
            // at index 1.
            data = xmlReader.getDataFromExternalStorage();
            channels = ((List<Channel>) data[0]);
            programs = ((List<Program>) data[1]);

            // Must run before the transaction, because it reads the stored favourites that
            // realm.delete(Program.class) is about to remove.
            updateFavouritePrograms(programs, realm);
            realm.beginTransaction();

            // Deleting every Program and Channel before copying makes the stored data match the
            // parsed file, so entries absent from the new file do not survive.
            realm.delete(Program.class);
            realm.delete(Channel.class);
            realm.copyToRealmOrUpdate(channels);
            realm.copyToRealmOrUpdate(programs);

            subscriber.onNext(channels);

            realm.commitTransaction();

            isCompleted = true;

            realm.close();
            subscriber.onComplete();
        } else {

            /*Default download from server*/

            boolean downloaded = downloadEPGsFromServer();

            if (downloaded) {

                XMLReaderNew xmlReader = new XMLReaderNew(mContext);
                Log.d(">>>", "Channels");
                Object[] data;
                List<Channel> channels;
                List<Program> programs;

                data = xmlReader.getDataFromExternalStorage();
                channels = ((List<Channel>) data[0]);
                programs = ((List<Program>) data[1]);

                updateFavouritePrograms(programs, realm);
                realm.beginTransaction();

                realm.delete(Program.class);
                realm.delete(Channel.class);
                realm.copyToRealmOrUpdate(channels);
                realm.copyToRealmOrUpdate(programs);

                subscriber.onNext(channels);

                realm.commitTransaction();

                isCompleted = true;

                realm.close();
                subscriber.onComplete();
            } else {
                // A failed download ends the stream through onError here rather than by throwing,
                // so the caller's catch block does not run.
                realm.close();
                subscriber.onError(new Throwable("Error while downloading EPGs file from server"));
            }
        }
    }

    /**
     * Runs the request synchronously on the worker thread. Returns true only for a successful HTTP
     * status and a ZIP with at least one entry, whose first entry is saved under the EPG file
     * name; I/O failures propagate as IOException.
     */
    private boolean downloadEPGsFromServer() throws IOException {
        Response<ResponseBody> serverResponse;
        Api apiService = ApiService.get();
        serverResponse = apiService.downloadEPGs().execute();
        return serverResponse.isSuccessful() && FileUtils.writeZipResponseBodyToDisk(serverResponse.body(), FileUtils.getEPGsSecureTv());
    }

    /**
     * Matches programs by a channelId-startMillis-title key. A stored favourite on channel 7
     * starting at 1,500,000 ms titled News has key 7-1500000-News, and any new program with that
     * key is marked favourite while the others are set to false. When no favourite is stored, the
     * new programs' flags stay as parsed.
     */
    private void updateFavouritePrograms(List<Program> newPrograms, Realm realm) {
        RealmResults<Program> favouritePrograms = realm.where(Program.class).equalTo("favourite", true).findAll();

        if (favouritePrograms != null && favouritePrograms.size() > 0) {

            Map<String, Program> mapOldPrograms = new HashMap<>();

            // Equal keys collapse into one map entry, which does not matter because only
            // containsKey is used.
            for (Program p : favouritePrograms) {
                String key = p.getChannelId() + "-" + p.getStartDate().getTime() + "-" + p.getTitle();
                mapOldPrograms.put(key, p);
            }

            for (Program program : newPrograms) {
                String key = program.getChannelId() + "-" + program.getStartDate().getTime() + "-" + program.getTitle();
                program.setFavourite(mapOldPrograms.containsKey(key));
            }
        }
    }
}
