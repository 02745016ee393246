package com.newland.mpos.jsums.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.newland.jsums.paylib.model.NLResult;

/**
 * Stand-in for the Newland mPOS pay service's AIDL interface (device). No Newland pay service is
 * installed here, so nothing binds to it; asInterface only hands back an in-process service.
 */
public interface AidlService extends IInterface {

    NLResult synchronize(String appAccessKeyId, String mrchNo, String extOrderNo, String signature)
            throws RemoteException;

    NLResult queryOrders(String appAccessKeyId, String mrchNo, String extOrderNo, int startIndex, int pageSize,
            String ext01, String ext02, String ext03, String orderStatus, String signature) throws RemoteException;

    NLResult queryBillInfo(String appAccessKeyId, String mrchNo, String extOrderNo, String orderNo, String signature)
            throws RemoteException;

    /**
     * There is no onTransact, so binder calls never reach these methods, unlike a generated AIDL
     * Stub.
     */
    abstract class Stub extends Binder implements AidlService {

        private static final String DESCRIPTOR = "com.newland.mpos.jsums.aidl.AidlService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlService ? (AidlService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
