#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <jbig.h>

static void out(unsigned char *p, size_t n, void *f) { fwrite(p, 1, n, f); }

JNIEXPORT jbyteArray JNICALL Java_com_pax_imglib_ImgLib_JBigEnc(JNIEnv *env, jclass c, jint w, jint h, jbyteArray buffer) {
    struct jbg_enc_state s;
    char *res;
    size_t len;
    FILE *f = open_memstream(&res, &len);
    jbyte *p = (*env)->GetByteArrayElements(env, buffer, NULL);
    jbg_enc_init(&s, w, h, 1, (unsigned char **) &p, out, f);
    jbg_enc_out(&s);
    jbg_enc_free(&s);
    fclose(f);
    (*env)->ReleaseByteArrayElements(env, buffer, p, JNI_ABORT);
    jbyteArray ret = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, ret, 0, len, (jbyte *) res);
    free(res);
    return ret;
}

static void put(JNIEnv *env, jbyteArray a, unsigned long v) {
    jbyte b[4] = { v >> 24, v >> 16, v >> 8, v };
    (*env)->SetByteArrayRegion(env, a, 0, 4, b);
}

JNIEXPORT jbyteArray JNICALL Java_com_pax_imglib_ImgLib_JBigDec(JNIEnv *env, jclass c, jbyteArray data, jbyteArray bWidthRet, jbyteArray bHeightRet) {
    struct jbg_dec_state s;
    jbyteArray ret = NULL;
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    jbg_dec_init(&s);
    if (jbg_dec_in(&s, (unsigned char *) p, (*env)->GetArrayLength(env, data), NULL) == JBG_EOK) {
        put(env, bWidthRet, jbg_dec_getwidth(&s));
        put(env, bHeightRet, jbg_dec_getheight(&s));
        ret = (*env)->NewByteArray(env, jbg_dec_getsize(&s));
        (*env)->SetByteArrayRegion(env, ret, 0, jbg_dec_getsize(&s), (jbyte *) jbg_dec_getimage(&s, 0));
    }
    jbg_dec_free(&s);
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
    return ret;
}
