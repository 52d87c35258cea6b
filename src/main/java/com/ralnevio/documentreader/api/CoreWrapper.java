/*
 * Bridges the document reader API to a separately packaged core class, which it loads by name at
 * runtime and calls through reflection via ReferenceManager instead of compiling against it. The
 * constructor runs once through initializeCoreWrapper: it loads the class, runs its init method
 * and then loads resources. Each later call fetches the core's wrapper object again through
 * getNativeWrapper and invokes a method found by name and parameter types. Data crossing the
 * boundary is converted into the core's own types: image data and PKD certificates become arrays
 * of the core classes, and a DataTransceiver is adapted to a plain Object-to-Object callback. A
 * missing core class, or a null from the init or get-wrapper call, surfaces as a
 * NullPointerException with a message.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.references.ReferenceManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Helper class, that wraps methods from NativeWrapper and reflects declared there methods to be recognised in current Context.
 */
class CoreWrapper {

    /**
     * Set only by initializeCoreWrapper, so getInstance returns null until a construction has
     * succeeded.
     */
    private static CoreWrapper coreWrapper;

    /**
     * Looked up with Class.forName, so it must match the core's class name exactly or every call
     * below throws.
     */
    private final String CLASS_NATIVE_WRAPPER = "com.ralnevio.core.NativeWrapper";

    /**
     * Failures are thrown as NullPointerException rather than ClassNotFoundException; because the
     * constructor throws, initializeCoreWrapper leaves the field null and a later call can try
     * again.
     */
    private CoreWrapper(Context context, String customProcessPath, byte[] customData) throws NullPointerException {
        Class nativeWrapperClass;
        try {
            nativeWrapperClass = Class.forName(CLASS_NATIVE_WRAPPER);
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Core API is absent. You should include Core API to your project.");
        }

        // Looked up with no parameter types and invoked with a null receiver; a null result is
        // read as a version mismatch.
        final Object initNativeWrapperMethod = ReferenceManager.getExecutionCallbackMethod(nativeWrapperClass, CoreCommands.METHOD_INIT_NATIVE_WRAPPER);
        if(ReferenceManager.executeCallback(null, initNativeWrapperMethod) == null)
            throw new NullPointerException("Core was not initialized. API and Core versions are not compatible");

        // Reached only after the core's init returned non-null, so a failed init never loads
        // resources.
        DocumentReaderResources.initResources(context, customProcessPath, customData);
    }

    /**
     * Only the first successful call builds the instance; later calls ignore their arguments even
     * when they differ.
     */
    protected static void initializeCoreWrapper(Context context, String processPath, byte[] customData) throws NullPointerException{
        if (coreWrapper == null)
            coreWrapper = new CoreWrapper(context, processPath, customData);
    }

    public static CoreWrapper getInstance() {
        return coreWrapper;
    }


    /**
     * Resolved on every call instead of cached, so each method works with whatever object the core
     * returns at that moment.
     */
    private Object getNativeWrapper() {
        Class nativeWrapperClass;
        try {
            nativeWrapperClass = Class.forName(CLASS_NATIVE_WRAPPER);
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Core API is absent. You should include Core API to your project.");
        }

        Object res = ReferenceManager.executeCallback(null, ReferenceManager.getExecutionCallbackMethod(
                    nativeWrapperClass, CoreCommands.METHOD_GET_NATIVE_WRAPPER));

        if(res == null)
            throw new NullPointerException("API and Core versions are not compatible");

        return res;
    }

    public void setEnableLogs(boolean enable) {
        Object nativeWrapper = getNativeWrapper();

        // The parameter type list must match the core's signature exactly, primitive boolean
        // included, for the lookup to find the method.
        final Object setEnableLogsMethod = ReferenceManager.getExecutionCallbackMethod(nativeWrapper, CoreCommands.METHOD_SET_ENABLE_LOGS, boolean.class);
        ReferenceManager.executeCallback(nativeWrapper, setEnableLogsMethod, enable);
    }

    String Process(Context context, int processParams, byte[] bytes, String options) {
        Object nativeWrapper = getNativeWrapper();

        // These four parameter types select the four-argument Process overload in the core; the
        // overload below passes a null context through it.
        final Object processMethod = ReferenceManager.getExecutionCallbackMethod(nativeWrapper, CoreCommands.METHOD_PROCESS, Context.class, int.class, byte[].class, String.class);
        return (String) ReferenceManager.executeCallback(nativeWrapper, processMethod, context, processParams, bytes, options);
    }

    String Process(int processParams,  byte[] bytes, String options) {
        return Process(null, processParams, bytes, options);
    }

    String Process(int processParams, CoreImageData[] coreImageData, String tag, byte[] data) {
        // The array is typed as the core's image-result class rather than Object[], so
        // coreImageDataArray.getClass() below names the exact parameter type the core method
        // declares; empty input gives a zero-length array.
        Object[] coreImageDataArray = (Object[]) Array.newInstance(CoreImageData.getImageResultClass(), coreImageData.length);
        for (int i = 0; i < coreImageData.length; i ++){
            Array.set(coreImageDataArray, i, coreImageData[i].getImageResult());
        }
        Object nativeWrapper = getNativeWrapper();

        // Selects the five-argument overload, which is always invoked here with a null context.
        final Object processMethod = ReferenceManager.getExecutionCallbackMethod(nativeWrapper, CoreCommands.METHOD_PROCESS, Context.class, int.class, coreImageDataArray.getClass(), String.class, byte[].class);
        return (String) ReferenceManager.executeCallback(nativeWrapper, processMethod, null, processParams, coreImageDataArray, tag, data);
    }


    String ReadRFID(String options) {
        Object nativeWrapper = getNativeWrapper();

        final Object readRFIDMethod = ReferenceManager.getExecutionCallbackMethod(nativeWrapper, CoreCommands.METHOD_READ_RFID, String.class);
        return (String) ReferenceManager.executeCallback(nativeWrapper, readRFIDMethod, options);
    }

    void SetSender(final DataTransceiver dataTransceiver) {
        Object nativeWrapper = getNativeWrapper();

        // Each raw payload from the core is wrapped in a new RequestResponseData, sent through the
        // caller's transceiver, and the payload of the reply is handed back to the core.
        DataTransceiverWrapper dataTransceiverWrapper = new DataTransceiverWrapper() {
            @Override
            public Object send(Object obj) {
                RequestResponseData requestResponseData = new RequestResponseData();
                requestResponseData.setRequestResponse(obj);
                return dataTransceiver.send(requestResponseData).getRequestResponse();
            }
        };

        // Registered under Object.class, so the core receives the adapter only as a plain Object.
        final Object setSenderMethod = ReferenceManager.getExecutionCallbackMethod(nativeWrapper, CoreCommands.METHOD_SET_SENDER, Object.class);
        ReferenceManager.executeCallback(nativeWrapper, setSenderMethod, dataTransceiverWrapper);
    }

    void AddPKDCertificates(List<PKDCertificate> pkdCertificates) {
        // Same typed-array approach as the image overload; if the core certificate class is
        // missing, its lookup yields null and Array.newInstance throws.
        Object[] coreObjects = (Object[]) Array.newInstance(getCorePKDCertificateClass(), pkdCertificates.size());
        for (int i = 0; i < pkdCertificates.size(); i++){
            // Each slot holds a field-by-field copy; a certificate whose core object cannot be
            // created leaves a null slot.
            Array.set(coreObjects, i, convertPKDCertificateToCoreObject(pkdCertificates.get(i)));
        }
        Object nativeWrapper = getNativeWrapper();

        final Object addPKDCertificatesMethod = ReferenceManager.getExecutionCallbackMethod(nativeWrapper, CoreCommands.METHOD_ADD_PKD_CERTIFICATES, coreObjects.getClass());
        // Wrapped in a new Object[] so the certificate array travels as one argument instead of
        // being spread across the variable arguments.
        ReferenceManager.executeCallback(nativeWrapper, addPKDCertificatesMethod, new Object[]{coreObjects});
    }

    void ClearPKDCertificates() {
        Object nativeWrapper = getNativeWrapper();

        final Object clearPKDCertificatesMethod = ReferenceManager.getExecutionCallbackMethod(nativeWrapper, CoreCommands.METHOD_CLEAR_PKD_CERTIFICATES);
        ReferenceManager.executeCallback(nativeWrapper, clearPKDCertificatesMethod);
    }

    /**
     * Payload-only form of DataTransceiver that SetSender hands to the core.
     */
    interface DataTransceiverWrapper {
        Object send(Object obj);
    }

    /**
     * An interface used for intercepting data sent by the Core.
     * Use this interface to send data from card to the server using your own connection
     */
    public interface DataTransceiver {
        /**
         * This method is used to intercept data sent by the Core.
         * Send this data from card to server using your own connection.
         * The data encapsulated in the requestResponse field.
         */
        RequestResponseData send(RequestResponseData requestResponseData);
    }

    /**
     * Method names resolved on the core at runtime; renaming a core method without changing its
     * string here breaks the call only when it runs, not at compile time.
     */
    static class CoreCommands {
        static final String METHOD_INIT_NATIVE_WRAPPER = "initNativeWrapper";
        static final String METHOD_GET_NATIVE_WRAPPER = "getNativeWrapper";
        static final String METHOD_SET_ENABLE_LOGS = "setEnableLogs";
        static final String METHOD_PROCESS = "Process";
        static final String METHOD_READ_RFID = "ReadRFID";
        static final String METHOD_SET_SENDER = "SetSender";
        static final String METHOD_ADD_PKD_CERTIFICATES = "AddPKDCertificates";
        static final String METHOD_CLEAR_PKD_CERTIFICATES  = "ClearPKDCertificates";
    }

    /**
     * Logs and returns null when the core has no certificate class.
     */
    static Class getCorePKDCertificateClass(){
        Class coreCertificate = null;
        try {
            coreCertificate = Class.forName("com.ralnevio.core.PKDCertificate");
        } catch (ClassNotFoundException e) {
            RegulaLog.d(e);
        }

        return coreCertificate;
    }

    /**
     * Copies each public non-final field of the API certificate into the same-named public field
     * of a fresh core certificate. Fields that are absent or cannot be set are logged and skipped,
     * so the copy can be partial; null is returned when the core object cannot be created.
     */
    static Object convertPKDCertificateToCoreObject(PKDCertificate pkdCertificate){
        Object coreCertificate = null;
        try {
            coreCertificate = getCorePKDCertificateClass().newInstance();
        } catch (InstantiationException e) {
            RegulaLog.d(e);
        } catch (IllegalAccessException e) {
            RegulaLog.d(e);
        }
        if (coreCertificate == null)
            return null;

        // getFields yields public fields only, inherited ones included.
        for (Field field : pkdCertificate.getClass().getFields()){

            // Final fields are skipped because Field.set cannot assign them.
            if (Modifier.isFinal(field.getModifiers()))
                continue;

            try {
                getCorePKDCertificateClass().getField(field.getName()).set(coreCertificate, field.get(pkdCertificate));
            } catch (IllegalAccessException e) {
                RegulaLog.d(e);
            } catch (NoSuchFieldException e) {
                RegulaLog.d(e);
            }
        }

        return coreCertificate;
    }
}
