/*
 * Holds one process-wide TrackerDataManager that gives access to the storage service and the
 * upload service. init must run before getInstance, which returns null until then. init builds an
 * SQLite-backed StorageServiceImpl from the Application and an UploadServiceImpl that uses a
 * RealTimeUploadStrategy. Calling init again replaces the instance with new services.
 */
package com.u17173.android.component.tracker.data;

import android.app.Application;

import com.u17173.android.component.tracker.data.config.TrackerPlatform;
import com.u17173.android.component.tracker.data.storage.StorageService;
import com.u17173.android.component.tracker.data.storage.StorageServiceImpl;
import com.u17173.android.component.tracker.data.upload.RealTimeUploadStrategy;
import com.u17173.android.component.tracker.data.upload.UploadService;
import com.u17173.android.component.tracker.data.upload.UploadServiceImpl;

public class TrackerDataManager {

    private static TrackerDataManager sDataManager;

    public static void init(final Application application, TrackerPlatform platform, String appKey) {
        sDataManager = new TrackerDataManager();
        sDataManager.mStorageService = new StorageServiceImpl(application);
        RealTimeUploadStrategy uploadStrategy = new RealTimeUploadStrategy();
        sDataManager.mUploadService = new UploadServiceImpl(appKey, platform, uploadStrategy);
    }

    public static TrackerDataManager getInstance() {
        return sDataManager;
    }


    private StorageService mStorageService;
    private UploadService mUploadService;

    public UploadService getUploadService() {
        return mUploadService;
    }

    public StorageService getStorageService() {
        return mStorageService;
    }

}
