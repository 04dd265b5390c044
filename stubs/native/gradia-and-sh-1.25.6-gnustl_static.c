/*
 * Stand-in for the Gradia bitmap scaler (libgradia-and-sh-1.25.6-gnustl_static), the native
 * library behind jaldefen.gradia.Gradia. Plain C written from its only caller,
 * jp.co.telteno.android.bsreader.common.BSLib (initGradia, drawGradiaImage, destroyGradia); it is
 * not the maker's library.
 *
 * It does the work BSLib asks of it, through the bitmaps' own Java methods:
 *  - create gives an instance number (0..7), destroy frees it (negative for a bad number);
 *  - prepare copies the source rectangle (x, y, w, h) of the bitmap with Bitmap.getPixels;
 *  - scale writes that rectangle, scaled bilinearly, into the destination rectangle of the
 *    output bitmap with Bitmap.setPixels;
 *  - isNEONsupport answers 1: the device the tests stand in for reports armeabi-v7a first, and
 *    the scaling here needs no vector unit.
 * The filter, threshold and flag arguments of prepare change nothing here. Errors are negative.
 */
#include <jni.h>
#include <stdlib.h>

#define INSTANCES 8

typedef struct {
	int used;
	int w, h;
	jint *px;
} Instance;

static Instance inst[INSTANCES];

static Instance *get(jint handle) {
	if (handle < 0 || handle >= INSTANCES || !inst[handle].used) {
		return NULL;
	}
	return &inst[handle];
}

JNIEXPORT jint JNICALL Java_jaldefen_gradia_Gradia_isNEONsupport(JNIEnv *env, jclass cls) {
	return 1;
}

JNIEXPORT jint JNICALL Java_jaldefen_gradia_Gradia_create(JNIEnv *env, jclass cls, jint unused) {
	for (int i = 0; i < INSTANCES; i++) {
		if (!inst[i].used) {
			inst[i].used = 1;
			inst[i].w = inst[i].h = 0;
			inst[i].px = NULL;
			return i;
		}
	}
	return -1;
}

JNIEXPORT jint JNICALL Java_jaldefen_gradia_Gradia_destroy(JNIEnv *env, jclass cls, jint handle) {
	Instance *in = get(handle);
	if (in == NULL) {
		return -1;
	}
	free(in->px);
	in->px = NULL;
	in->used = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_jaldefen_gradia_Gradia_prepare(JNIEnv *env, jclass cls, jint handle,
		jobject bitmap, jint x, jint y, jint w, jint h, jint f1, jint f2, jint f3, jint f4,
		jint threshold, jint flags) {
	Instance *in = get(handle);
	if (in == NULL) {
		return -1;
	}
	if (bitmap == NULL || w <= 0 || h <= 0) {
		return -2;
	}
	jintArray arr = (*env)->NewIntArray(env, w * h);
	if (arr == NULL) {
		return -3;
	}
	jclass bc = (*env)->GetObjectClass(env, bitmap);
	jmethodID getPixels = (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V");
	(*env)->CallVoidMethod(env, bitmap, getPixels, arr, 0, w, x, y, w, h);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return -4;
	}
	jint *px = malloc(sizeof(jint) * w * h);
	if (px == NULL) {
		return -3;
	}
	(*env)->GetIntArrayRegion(env, arr, 0, w * h, px);
	free(in->px);
	in->px = px;
	in->w = w;
	in->h = h;
	return 0;
}

/* One channel of four neighbours, weights in 1/256. */
static int mix(jint a, jint b, jint c, jint d, int fx, int fy, int shift) {
	int ca = (a >> shift) & 0xff, cb = (b >> shift) & 0xff;
	int cc = (c >> shift) & 0xff, cd = (d >> shift) & 0xff;
	int top = ca * (256 - fx) + cb * fx;
	int bottom = cc * (256 - fx) + cd * fx;
	return ((top * (256 - fy) + bottom * fy) >> 16) & 0xff;
}

JNIEXPORT jint JNICALL Java_jaldefen_gradia_Gradia_scale(JNIEnv *env, jclass cls, jint handle,
		jobject bitmap, jint x, jint y, jint w, jint h) {
	Instance *in = get(handle);
	if (in == NULL) {
		return -1;
	}
	if (in->px == NULL) {
		return -5;
	}
	if (bitmap == NULL || w <= 0 || h <= 0) {
		return -2;
	}
	jint *out = malloc(sizeof(jint) * w * h);
	if (out == NULL) {
		return -3;
	}
	for (int j = 0; j < h; j++) {
		/* source position in 1/256 pixel, centre to centre */
		long sy = ((long) (2 * j + 1) * in->h * 128) / h - 128;
		if (sy < 0) sy = 0;
		int y0 = (int) (sy >> 8), fy = (int) (sy & 0xff);
		int y1 = y0 + 1 < in->h ? y0 + 1 : y0;
		for (int i = 0; i < w; i++) {
			long sx = ((long) (2 * i + 1) * in->w * 128) / w - 128;
			if (sx < 0) sx = 0;
			int x0 = (int) (sx >> 8), fx = (int) (sx & 0xff);
			int x1 = x0 + 1 < in->w ? x0 + 1 : x0;
			jint a = in->px[y0 * in->w + x0], b = in->px[y0 * in->w + x1];
			jint c = in->px[y1 * in->w + x0], d = in->px[y1 * in->w + x1];
			out[j * w + i] = (jint) ((unsigned) mix(a, b, c, d, fx, fy, 24) << 24
					| mix(a, b, c, d, fx, fy, 16) << 16
					| mix(a, b, c, d, fx, fy, 8) << 8
					| mix(a, b, c, d, fx, fy, 0));
		}
	}
	jintArray arr = (*env)->NewIntArray(env, w * h);
	if (arr == NULL) {
		free(out);
		return -3;
	}
	(*env)->SetIntArrayRegion(env, arr, 0, w * h, out);
	free(out);
	jclass bc = (*env)->GetObjectClass(env, bitmap);
	jmethodID setPixels = (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V");
	(*env)->CallVoidMethod(env, bitmap, setPixels, arr, 0, w, x, y, w, h);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return -4;
	}
	return 0;
}
