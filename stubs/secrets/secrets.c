/*
 * Stand-in for the native library "secrets" (System.loadLibrary("secrets") in
 * com.lorlalin.orderon.Secrets and com.lorlalin.shared.data.Secrets), which is absent here.
 * Both functions hand back the signing key that the run gives in the system property
 * "secrets.key"; the stand-in server (stubs/server) checks each X-Signature with that same key.
 * Built by the Maven build with the machine's gcc into target/native/libsecrets.so.
 */
#include <jni.h>

static jstring run_key(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jobject key = (*env)->CallStaticObjectMethod(env, system, get,
                                                 (*env)->NewStringUTF(env, "secrets.key"));
    if (key == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                         "the run gives no signing key (system property secrets.key)");
    }
    return (jstring) key;
}

JNIEXPORT jstring JNICALL
Java_com_lorlalin_orderon_Secrets_getOrderonGeneratedKey(JNIEnv *env, jobject self, jstring pkg) {
    return run_key(env);
}

JNIEXPORT jstring JNICALL
Java_com_lorlalin_shared_data_Secrets_getGeneratedKey(JNIEnv *env, jobject self, jstring pkg) {
    return run_key(env);
}
