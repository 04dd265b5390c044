/*
 * Stand-in for libdfepub, the page-image engine (DIVF2/EPUB2IV) behind
 * jp.co.seldevex.typesetting.bridgedifference.depub.DfepubDifViewerV2. It is not the engine: it
 * reads a plain book folder and computes every answer from the files there.
 *
 * Book folder (the path given to DfepubOpenBookV2):
 *   *.png / *.jpg / *.jpeg  the pages, in file-name order; page N has CPage "N" and offset "%08d" N
 *   <page>.xml              optional: elements added to that page's metadata body (pageLink,
 *                           hyperLink, popUpView, movieView, sounds, invalidLink)
 *   <page>.txt              optional: the page's text, for the full-text search
 *   book.xml                optional: the book metadata (else: title = folder name, orientation 3)
 *   toc.txt                 optional: chapters, one "CPage<TAB>title" a line
 *   encryption.xml          marks a protected book: this stand-in holds no key, so it is refused
 * Media named by a page's links are files in the folder too; the rich-content calls copy them
 * into the folder the caller names.
 *
 * Mutual authentication (DfepubCStep1/2) always refuses: the tree holds no key for it.
 * Status codes: 0 success; a raw engine code is decimal digits that the Java side reads as hex
 * (2874 page not found, 2832 buffer too small, 7604 viewer version cannot launch, 7510 invalid
 * preview type); 0x0043xxxx codes are passed through as 0x4043xxxx.
 */
#include <jni.h>
#include <dirent.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define OK 0
#define PAGE_NOT_FOUND 2874
#define BUFFER_SIZE_OVER 2832
#define NOT_LAUNCHABLE 7604
#define INVALID_PREVIEW 7510
#define AUTH_REFUSED 0x00430001
#define NOT_OPEN 0x00430002
#define PROTECTED_BOOK 0x00430003
#define NO_FILE 0x00430004

typedef struct { char cpage[16]; char title[512]; } Chapter;

static char book[4096];
static int is_open;
static char **pages;          /* page image file names */
static int npages;
static Chapter *chapters;
static int nchapters;
static int right_bound = 1;
static char log_path[4096];
/* search state */
static char word[512];
static int search_page, search_pos, match_page = -1, match_pos;

/* ---- helpers ---- */

static char *read_file(const char *path, long *len) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(n + 1);
    if (fread(buf, 1, n, f) != (size_t) n) n = 0;
    buf[n] = 0;
    fclose(f);
    if (len) *len = n;
    return buf;
}

static void book_file(char *out, const char *name) {
    snprintf(out, 4096, "%s/%s", book, name);
}

/* Page file name with another extension, e.g. 001.png -> 001.xml */
static char *page_side_file(int page, const char *ext, long *len) {
    char name[4096], path[4096];
    snprintf(name, sizeof name, "%s", pages[page - 1]);
    char *dot = strrchr(name, '.');
    if (dot) *dot = 0;
    strncat(name, ext, sizeof name - strlen(name) - 1);
    book_file(path, name);
    return read_file(path, len);
}

static int is_image(const char *name) {
    const char *dot = strrchr(name, '.');
    return dot && (!strcasecmp(dot, ".png") || !strcasecmp(dot, ".jpg") || !strcasecmp(dot, ".jpeg"));
}

static int cmp_names(const void *a, const void *b) {
    return strcmp(*(char *const *) a, *(char *const *) b);
}

static void close_book(void) {
    for (int i = 0; i < npages; i++) free(pages[i]);
    free(pages);
    free(chapters);
    pages = NULL; chapters = NULL; npages = nchapters = 0; is_open = 0;
    match_page = -1;
}

static int jstr(JNIEnv *env, jbyteArray a, jint len, char *out, int cap) {
    if (!a) { out[0] = 0; return 0; }
    jint n = (*env)->GetArrayLength(env, a);
    if (len < n) n = len;
    if (n >= cap) n = cap - 1;
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) out);
    out[n] = 0;
    return (int) strlen(out);
}

/* Writes s into a byte[] when it fits, blanks after it (the Java side trims them, and XML allows
 * them after the root); the needed size goes to *size. */
static int put_str(JNIEnv *env, jbyteArray buf, jint *size, const char *s) {
    jint need = (jint) strlen(s);
    if (buf) {
        jint cap = (*env)->GetArrayLength(env, buf);
        if (cap < need) { *size = need; return BUFFER_SIZE_OVER; }
        jbyte *b = (*env)->GetByteArrayElements(env, buf, NULL);
        memcpy(b, s, need);
        memset(b + need, ' ', cap - need);
        (*env)->ReleaseByteArrayElements(env, buf, b, 0);
    }
    *size = need;
    return OK;
}

static void set_int_at(JNIEnv *env, jintArray a, jint v) {
    if (a) (*env)->SetIntArrayRegion(env, a, 0, 1, &v);
}

static void set_byte_at(JNIEnv *env, jbyteArray a, jbyte v) {
    if (a) (*env)->SetByteArrayRegion(env, a, 0, 1, &v);
}

static void call(JNIEnv *env, jobject o, const char *name, const char *sig, ...) {
    va_list ap;
    va_start(ap, sig);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
    if (m) (*env)->CallVoidMethodV(env, o, m, ap);
    va_end(ap);
}

static void call_str(JNIEnv *env, jobject o, const char *name, const char *s) {
    jstring js = (*env)->NewStringUTF(env, s);
    call(env, o, name, "(Ljava/lang/String;)V", js);
    (*env)->DeleteLocalRef(env, js);
}

static void offset_of(int page, char *out) { snprintf(out, 16, "%08d", page); }

/* Page number from an offset or a CPage ("00000003" and "3" are page 3); 0 when out of range. */
static int page_of(const char *s) {
    char *end;
    long n = strtol(s, &end, 10);
    return (end != s && n >= 1 && n <= npages) ? (int) n : 0;
}

static int chapter_of(int page) {
    int c = 0;
    for (int i = 0; i < nchapters; i++)
        if (atoi(chapters[i].cpage) <= page) c = i + 1;
    return c;
}

static int percent_of(int page) { return npages > 1 ? (page - 1) * 100 / (npages - 1) : 100; }

/* Spread layout: page 1 alone, then pairs (2,3), (4,5)...; the page shown on the left of a pair
 * carries 1, the one on the right 2, a page without partner 0. A right-bound book (bind position
 * 1, the default) shows the later page on the left. */
static int spread_of(int page) {
    if (page == 1 || (page % 2 == 0 && page == npages)) return 0;
    int later = page % 2 == 1;
    return later == right_bound ? 1 : 2;
}

static int pair_of(int page) {
    return spread_of(page) == 0 ? 0 : (page % 2 == 0 ? page + 1 : page - 1);
}

static char *page_meta(int page) {
    char off[16], prev[16] = "", next[16] = "";
    offset_of(page, off);
    if (page > 1) offset_of(page - 1, prev);
    if (page < npages) offset_of(page + 1, next);
    int c = chapter_of(page);
    long elen = 0;
    char *extra = page_side_file(page, ".xml", &elen);
    const char *title = c ? chapters[c - 1].title : "";
    size_t cap = 1024 + strlen(title) + elen;
    char *xml = malloc(cap);
    snprintf(xml, cap, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><pageMeta><header><version>1.0</version>"
             "<type>1</type></header><body><page><chapter>%d</chapter><title>%s</title><offset>%s</offset>"
             "<prev>%s</prev><next>%s</next><percent>%d</percent><landscapePosition>%d</landscapePosition>"
             "</page>%s</body></pageMeta>", c, title, off, prev, next, percent_of(page), spread_of(page),
             extra ? extra : "");
    free(extra);
    return xml;
}

static char *book_meta(void) {
    char path[4096];
    book_file(path, "book.xml");
    char *xml = read_file(path, NULL);
    if (xml) return xml;
    const char *name = strrchr(book, '/') ? strrchr(book, '/') + 1 : book;
    int searchable = 0;
    for (int p = 1; p <= npages && !searchable; p++) {
        char *t = page_side_file(p, ".txt", NULL);
        searchable = t != NULL;
        free(t);
    }
    xml = malloc(strlen(name) + 512);
    sprintf(xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><bookMeta><header><version>1.0</version><type>1</type>"
            "</header><body><title>%s</title><orientation>3</orientation><isSearchable>%d</isSearchable>"
            "<backgroundColor>#FFFFFF</backgroundColor><blankColor>#FFFFFF</blankColor></body></bookMeta>", name, searchable);
    return xml;
}

/* Copies a page's data and metadata into the caller's buffers (two-pass: null buffers get sizes). */
static int fill_page(JNIEnv *env, int page, jbyteArray buf, jint *size, jbyteArray meta, jint *meta_size) {
    if (!is_open) return NOT_OPEN;
    if (!page) return PAGE_NOT_FOUND;
    char path[4096];
    long len = 0;
    book_file(path, pages[page - 1]);
    char *data = read_file(path, &len);
    if (!data) return NO_FILE;
    int res = OK;
    if (buf) {
        if ((*env)->GetArrayLength(env, buf) < len) res = BUFFER_SIZE_OVER;
        else (*env)->SetByteArrayRegion(env, buf, 0, (jint) len, (const jbyte *) data);
    }
    *size = (jint) len;
    free(data);
    char *xml = page_meta(page);
    int r2 = put_str(env, meta, meta_size, xml);
    free(xml);
    return res != OK ? res : r2;
}

/* ---- book ---- */

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubCStep1(
        JNIEnv *env, jobject self, jbyteArray keyIn, jint keyInSize, jbyteArray resp1, jint resp1Size,
        jbyteArray resp2, jint resp2Size) {
    return AUTH_REFUSED;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubCStep2(
        JNIEnv *env, jobject self, jbyteArray keyOut, jint keyOutSize) {
    return AUTH_REFUSED;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubOpenBookV2(
        JNIEnv *env, jobject self, jbyteArray path, jint pathSize, jbyteArray project, jint projectSize,
        jshort rightStart, jbyteArray portrait, jint portraitSize, jshort aspect, jbyteArray landscape,
        jint landscapeSize, jshort displayFormat, jbyte codeP, jbyte codeT, jbyteArray startP, jint startPSize,
        jbyteArray startT, jint startTSize, jbyteArray current, jint currentSize, jbyteArray key, jint keySize,
        jlongArray handle) {
    char dir[4096], check[4096];
    jstr(env, path, pathSize, dir, sizeof dir);
    size_t n = strlen(dir);
    while (n > 1 && dir[n - 1] == '/') dir[--n] = 0;
    close_book();
    DIR *d = opendir(dir);
    if (!d) return NO_FILE;
    snprintf(book, sizeof book, "%s", dir);
    book_file(check, "encryption.xml");
    struct stat st;
    if (stat(check, &st) == 0) { closedir(d); return PROTECTED_BOOK; }
    struct dirent *e;
    int cap = 16;
    pages = malloc(cap * sizeof(char *));
    while ((e = readdir(d))) {
        if (!is_image(e->d_name)) continue;
        if (npages == cap) pages = realloc(pages, (cap *= 2) * sizeof(char *));
        pages[npages++] = strdup(e->d_name);
    }
    closedir(d);
    qsort(pages, npages, sizeof(char *), cmp_names);
    if (npages == 0) { close_book(); return PAGE_NOT_FOUND; }
    book_file(check, "toc.txt");
    char *toc = read_file(check, NULL);
    for (char *line = toc ? strtok(toc, "\r\n") : NULL; line; line = strtok(NULL, "\r\n")) {
        char *tab = strchr(line, '\t');
        if (!tab) continue;
        *tab = 0;
        chapters = realloc(chapters, (nchapters + 1) * sizeof(Chapter));
        snprintf(chapters[nchapters].cpage, sizeof chapters[0].cpage, "%s", line);
        snprintf(chapters[nchapters].title, sizeof chapters[0].title, "%s", tab + 1);
        nchapters++;
    }
    free(toc);
    is_open = 1;
    char *meta = book_meta(), *bind = strstr(meta, "<bindPosition>");
    char *value = bind ? strstr(bind, "<value>") : NULL;
    right_bound = value ? atoi(value + 7) == 1 : 1;
    free(meta);
    jlong h = 1;
    (*env)->SetLongArrayRegion(env, handle, 0, 1, &h);
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubCloseBookV2(
        JNIEnv *env, jobject self, jlong handle) {
    close_book();
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubIsOpenBookV2(
        JNIEnv *env, jobject self, jbyteArray out, jlong handle) {
    /* The flag answers "can a book be opened": 1 with none open, 0 while one is. */
    set_byte_at(env, out, (jbyte) !is_open);
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetBookInfoV2(
        JNIEnv *env, jobject self, jbyteArray project, jint projectSize, jobject info, jbyteArray filePath,
        jintArray filePathSize, jlong handle) {
    if (!is_open) return NOT_OPEN;
    char *xml = book_meta(), title[512] = "";
    char *a = strstr(xml, "<title>"), *b = a ? strstr(a, "</title>") : NULL;
    if (a && b) snprintf(title, sizeof title, "%.*s", (int) (b - a - 7), a + 7);
    free(xml);
    if (info) call_str(env, info, "setTitle", title);
    jint size = 0;
    int res = put_str(env, filePath, &size, book);
    set_int_at(env, filePathSize, size);
    return res;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetBookMetaDataV2(
        JNIEnv *env, jobject self, jbyteArray out, jintArray size, jlong handle) {
    if (!is_open) return NOT_OPEN;
    char *xml = book_meta();
    jint n = 0;
    int res = put_str(env, out, &n, xml);
    free(xml);
    set_int_at(env, size, n);
    return res;
}

/* Version "a.b.c.d" against the book's <version> (major, minor, release, build). */
static long version_number(const char *xml, const char *tag) {
    char open[32];
    snprintf(open, sizeof open, "<%s>", tag);
    const char *v = strstr(xml, "<version>") ? strstr(strstr(xml, "<version>"), open) : NULL;
    return v ? atol(v + strlen(open)) : 0;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubIsLaunchableVersionV2(
        JNIEnv *env, jobject self, jbyteArray version, jint versionSize, jlong handle) {
    if (!is_open) return NOT_OPEN;
    char v[256];
    jstr(env, version, versionSize, v, sizeof v);
    char *xml = book_meta();
    const char *body = strstr(xml, "<body>") ? strstr(xml, "<body>") : xml;
    const char *tags[] = {"major", "minor", "release", "build"};
    char *p = v;
    int res = OK;
    for (int i = 0; i < 4; i++) {
        long have = strtol(p, &p, 10), need = version_number(body, tags[i]);
        if (have != need) { res = have < need ? NOT_LAUNCHABLE : OK; break; }
        if (*p == '.') p++;
    }
    free(xml);
    return res;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubIsValidPreviewTypeV2(
        JNIEnv *env, jobject self, jbyteArray name, jint nameSize, jlong handle) {
    char n[1024], path[4096];
    jstr(env, name, nameSize, n, sizeof n);
    book_file(path, n);
    struct stat st;
    return is_open && n[0] && stat(path, &st) == 0 ? OK : INVALID_PREVIEW;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubIsEqualUpdateDateV2(
        JNIEnv *env, jobject self, jbyteArray oldSeq, jbyteArray newSeq, jlong handle) {
    jbyte o = 0, n = 0;
    if (oldSeq) (*env)->GetByteArrayRegion(env, oldSeq, 0, 1, &o);
    if (newSeq) (*env)->GetByteArrayRegion(env, newSeq, 0, 1, &n);
    set_byte_at(env, oldSeq, (jbyte) (o == n));
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetVersionInfoV2(
        JNIEnv *env, jobject self, jobject info) {
    call_str(env, info, "setVersion", "1.0.0.0");
    call_str(env, info, "setReleaseDate", __DATE__);
    return OK;
}

/* Error-check mode: checks each page's image signature and writes a log (folder/name). */
JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubCheckContentFileV2(
        JNIEnv *env, jobject self, jbyteArray folder, jint folderSize, jbyteArray name, jint nameSize,
        jintArray errors, jlong handle) {
    if (!is_open) return NOT_OPEN;
    char dir[2048], file[1024];
    jstr(env, folder, folderSize, dir, sizeof dir);
    jstr(env, name, nameSize, file, sizeof file);
    snprintf(log_path, sizeof log_path, "%s/%s.log", dir, file[0] ? file : "check");
    FILE *log = fopen(log_path, "w");
    if (!log) return NO_FILE;
    int bad = 0;
    for (int p = 1; p <= npages; p++) {
        char path[4096];
        long len = 0;
        book_file(path, pages[p - 1]);
        unsigned char *d = (unsigned char *) read_file(path, &len);
        int ok = d && len > 4 && ((d[0] == 0x89 && d[1] == 'P') || (d[0] == 0xFF && d[1] == 0xD8));
        fprintf(log, "%s %s\n", ok ? "OK" : "NG", pages[p - 1]);
        bad += !ok;
        free(d);
    }
    fclose(log);
    set_int_at(env, errors, bad);
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetLogFilePath(
        JNIEnv *env, jobject self, jbyteArray out, jintArray size) {
    jint n = 0;
    int res = put_str(env, out, &n, log_path);
    set_int_at(env, size, n);
    return res;
}

/* ---- pages ---- */

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetTotalPageCntV2(
        JNIEnv *env, jobject self, jintArray count, jlong handle) {
    if (!is_open) return NOT_OPEN;
    set_int_at(env, count, npages);
    return OK;
}

static jint page_call(JNIEnv *env, int page, jbyteArray buf, jintArray size, jbyteArray meta, jintArray metaSize) {
    jint s = 0, m = 0;
    int res = fill_page(env, page, buf, &s, meta, &m);
    set_int_at(env, size, s);
    set_int_at(env, metaSize, m);
    return res;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetTopPageV2(
        JNIEnv *env, jobject self, jbyteArray buf, jintArray size, jbyteArray meta, jintArray metaSize, jlong handle) {
    return page_call(env, 1, buf, size, meta, metaSize);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetTailPageV2(
        JNIEnv *env, jobject self, jbyteArray buf, jintArray size, jbyteArray meta, jintArray metaSize, jlong handle) {
    return page_call(env, npages, buf, size, meta, metaSize);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetAbsolutelyPageAtV2(
        JNIEnv *env, jobject self, jbyte type, jbyteArray offset, jint offsetSize, jbyteArray buf, jlongArray size,
        jbyteArray meta, jlongArray metaSize, jlong handle) {
    char off[64];
    jstr(env, offset, offsetSize, off, sizeof off);
    jint s = 0, m = 0;
    int res = fill_page(env, page_of(off), buf, &s, meta, &m);
    jlong ls = s, lm = m;
    if (size) (*env)->SetLongArrayRegion(env, size, 0, 1, &ls);
    if (metaSize) (*env)->SetLongArrayRegion(env, metaSize, 0, 1, &lm);
    return res;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubCvCPageToOffsetV2(
        JNIEnv *env, jobject self, jbyteArray cpage, jint cpageSize, jbyteArray out, jint outSize, jlong handle) {
    char c[64], off[16];
    jstr(env, cpage, cpageSize, c, sizeof c);
    if (!is_open) return NOT_OPEN;
    int page = page_of(c);
    if (!page) return PAGE_NOT_FOUND;
    offset_of(page, off);
    jint n = 0;
    return put_str(env, out, &n, off);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubCvOffsetToCPageV2(
        JNIEnv *env, jobject self, jbyteArray offset, jint offsetSize, jbyteArray out, jint outSize, jlong handle) {
    char off[64], c[16];
    jstr(env, offset, offsetSize, off, sizeof off);
    if (!is_open) return NOT_OPEN;
    int page = page_of(off);
    if (!page) return PAGE_NOT_FOUND;
    snprintf(c, sizeof c, "%d", page);
    jint n = 0;
    return put_str(env, out, &n, c);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetPageTitleV2(
        JNIEnv *env, jobject self, jbyteArray name, jint nameSize, jbyteArray out, jintArray size, jlong handle) {
    char n[64];
    jstr(env, name, nameSize, n, sizeof n);
    if (!is_open) return NOT_OPEN;
    int page = page_of(n);
    if (!page) return PAGE_NOT_FOUND;
    int c = chapter_of(page);
    jint len = 0;
    int res = put_str(env, out, &len, c ? chapters[c - 1].title : "");
    set_int_at(env, size, len);
    return res;
}

static void fill_structure(JNIEnv *env, jobject list, int page, int chapter) {
    char off[16], other[16] = "";
    offset_of(page, off);
    call_str(env, list, "setOffset", off);
    snprintf(other, sizeof other, "%d", page);
    call_str(env, list, "setNombre", other);
    call(env, list, "setChapterNum", "(I)V", (jint) chapter);
    call(env, list, "setSpreadPosition", "(I)V", (jint) spread_of(page));
    other[0] = 0;
    if (pair_of(page)) offset_of(pair_of(page), other);
    call_str(env, list, "setPairPage", other);
    other[0] = 0;
    if (page > 1) offset_of(page - 1, other);
    call_str(env, list, "setPrevPage", other);
    other[0] = 0;
    if (page < npages) offset_of(page + 1, other);
    call_str(env, list, "setNextPage", other);
}

static jint page_list(JNIEnv *env, jobject list, jintArray count) {
    if (!is_open) return NOT_OPEN;
    if (list) {
        for (int p = 1; p <= npages; p++) {
            call(env, list, "selectArg", "(I)V", (jint) (p - 1));
            fill_structure(env, list, p, chapter_of(p));
        }
    }
    set_int_at(env, count, npages);
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetPageListV2(
        JNIEnv *env, jobject self, jobject list, jintArray count, jlong handle) {
    return page_list(env, list, count);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetRailBarListV2(
        JNIEnv *env, jobject self, jobject list, jintArray count, jlong handle) {
    return page_list(env, list, count);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetChapterListV2(
        JNIEnv *env, jobject self, jobject list, jintArray count, jlong handle) {
    if (!is_open) return NOT_OPEN;
    for (int i = 0; list && i < nchapters; i++) {
        char off[16];
        int page = page_of(chapters[i].cpage);
        offset_of(page, off);
        call(env, list, "selectArg", "(I)V", (jint) i);
        call(env, list, "setChapterNum", "(I)V", (jint) (i + 1));
        call_str(env, list, "setOffset", off);
        call(env, list, "setPercent", "(I)V", (jint) percent_of(page));
    }
    set_int_at(env, count, nchapters);
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetTableOfContentsListV2(
        JNIEnv *env, jobject self, jobject list, jintArray count, jlong handle) {
    if (!is_open) return NOT_OPEN;
    for (int i = 0; list && i < nchapters; i++) {
        char off[16];
        int page = page_of(chapters[i].cpage);
        offset_of(page, off);
        call(env, list, "selectArg", "(I)V", (jint) i);
        call(env, list, "setIndex", "(I)V", (jint) i);
        call(env, list, "setOwnerIndex", "(I)V", (jint) -1);
        call_str(env, list, "setPosInfoOffset", off);
        call_str(env, list, "setPosInfoStartPos", off);
        call_str(env, list, "setPosInfoEndPos", off);
        call(env, list, "setPosInfoPercent", "(I)V", (jint) percent_of(page));
        call_str(env, list, "setTitleBuf", chapters[i].title);
        call(env, list, "setTitleBufSize", "(I)V", (jint) strlen(chapters[i].title));
    }
    set_int_at(env, count, nchapters);
    return OK;
}

/* Thumbnail of a page (named by offset or CPage): the page image itself. */
JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetThumbnailV2(
        JNIEnv *env, jobject self, jbyteArray name, jint nameSize, jbyteArray out, jintArray size, jlong handle) {
    char n[64];
    jstr(env, name, nameSize, n, sizeof n);
    jint s = 0, m = 0;
    int res = fill_page(env, page_of(n), out, &s, NULL, &m);
    set_int_at(env, size, s);
    return res;
}

/* Fit rates of a spread: both pages at one height, side by side inside the view. */
JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetImageBestRateV2(
        JNIEnv *env, jobject self, jobject view, jobject first, jobject second, jfloatArray r1, jfloatArray r2,
        jfloatArray r3, jlong handle) {
    jclass c = (*env)->FindClass(env, "jp/co/seldevex/typesetting/bridgedifference/common/api/DifSizeInfo");
    jmethodID gh = (*env)->GetMethodID(env, c, "getSizeH", "()D"), gw = (*env)->GetMethodID(env, c, "getSizeW", "()D");
    double vh = (*env)->CallDoubleMethod(env, view, gh), vw = (*env)->CallDoubleMethod(env, view, gw);
    double h1 = (*env)->CallDoubleMethod(env, first, gh), w1 = (*env)->CallDoubleMethod(env, first, gw);
    double h2 = (*env)->CallDoubleMethod(env, second, gh), w2 = (*env)->CallDoubleMethod(env, second, gw);
    if (h1 <= 0 || h2 <= 0 || vh <= 0 || vw <= 0) return PAGE_NOT_FOUND;
    double h = vw / (w1 / h1 + w2 / h2);
    if (h > vh) h = vh;
    jfloat a = (jfloat) (h / h1), b = (jfloat) (h / h2), d = (jfloat) (h / vh);
    if (r1) (*env)->SetFloatArrayRegion(env, r1, 0, 1, &a);
    if (r2) (*env)->SetFloatArrayRegion(env, r2, 0, 1, &b);
    if (r3) (*env)->SetFloatArrayRegion(env, r3, 0, 1, &d);
    return OK;
}

/* ---- rich content: media named in the page's links ---- */

/* The <path> of the link with <id>id</id> on a page (its .xml), or NULL. */
static char *link_path(int page, const char *id, char *out, size_t cap) {
    char key[256];
    snprintf(key, sizeof key, "<id>%s</id>", id);
    char *x = page ? page_side_file(page, ".xml", NULL) : NULL;
    char *at = x ? strstr(x, key) : NULL;
    char *path = at ? strstr(at, "<path") : NULL;
    char *next = at ? strstr(at + 1, "<id>") : NULL;
    char *found = NULL;
    if (path && (!next || path < next)) {
        path = strchr(path, '>') + 1;
        snprintf(out, cap, "%.*s", (int) strcspn(path, "<"), path);
        found = out;
    }
    free(x);
    return found;
}

/* 1 when link <id> on page <type> names a media file that the book folder holds. */
JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubIsExistRichContentsV2(
        JNIEnv *env, jobject self, jint type, jbyteArray name, jint nameSize, jbyteArray out, jlong handle) {
    char n[256], file[1024], path[4096];
    jstr(env, name, nameSize, n, sizeof n);
    if (!is_open) return NOT_OPEN;
    if (type < 1 || type > npages) return PAGE_NOT_FOUND;
    struct stat st;
    int rich = 0;
    if (link_path(type, n, file, sizeof file)) {
        book_file(path, file);
        rich = stat(path, &st) == 0;
    }
    set_byte_at(env, out, (jbyte) rich);
    return OK;
}

/* Copies the media of link <id> on page <type> (or the book's file <id>) into <dir> and returns
 * the copy's path. */
JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetRichContentsV2(
        JNIEnv *env, jobject self, jint type, jbyteArray name, jint nameSize, jbyteArray dirName, jint dirSize,
        jlong startPos, jbyteArray out, jintArray outSize, jlong handle) {
    char n[1024], dir[2048], file[1024], src[4096], dst[4096];
    jstr(env, name, nameSize, n, sizeof n);
    jstr(env, dirName, dirSize, dir, sizeof dir);
    if (!is_open) return NOT_OPEN;
    const char *media = link_path(type >= 1 && type <= npages ? type : 0, n, file, sizeof file);
    if (!media) media = n;
    book_file(src, media);
    const char *base = strrchr(media, '/') ? strrchr(media, '/') + 1 : media;
    snprintf(dst, sizeof dst, "%s/%s", dir, base);
    if (!out) {
        long len;
        char *data = read_file(src, &len);
        if (!data) return NO_FILE;
        FILE *f = fopen(dst, "wb");
        if (!f) { free(data); return NO_FILE; }
        fwrite(data, 1, len, f);
        fclose(f);
        free(data);
    }
    jint size = 0;
    int res = put_str(env, out, &size, dst);
    set_int_at(env, outSize, size);
    return res;
}

/* Continuous play: the <sounds> link after <current id> on page <page>, else the first one on the
 * following pages; answers its page number and id. */
JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetNextPlayingSoundObjectIdV2(
        JNIEnv *env, jobject self, jint page, jbyteArray current, jint currentSize, jbyteArray exists, jintArray nextPage,
        jbyteArray nextSound, jintArray nextSoundSize, jlong handle) {
    char cur[128];
    jstr(env, current, currentSize, cur, sizeof cur);
    if (!is_open) return NOT_OPEN;
    if (page < 1 || page > npages) return PAGE_NOT_FOUND;
    set_byte_at(env, exists, 0);
    int passed = 0;
    for (int p = page; p <= npages; p++, passed = 1) {
        char *x = page_side_file(p, ".xml", NULL);
        for (char *s = x ? strstr(x, "<sounds") : NULL; s; s = strstr(s + 1, "<sounds")) {
            char *id = strstr(s, "<id>"), *end = strstr(s, "</sounds>");
            if (!id || (end && id > end)) continue;
            char sid[97];
            snprintf(sid, sizeof sid, "%.*s", (int) strcspn(id + 4, "<"), id + 4);
            if (!passed) {
                passed = strcmp(sid, cur) == 0;
                continue;
            }
            set_byte_at(env, exists, 1);
            set_int_at(env, nextPage, p);
            jint size = 0;
            put_str(env, nextSound, &size, sid);
            free(x);
            return OK;
        }
        free(x);
    }
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetRichObjectIdListV2(
        JNIEnv *env, jobject self, jint type, jbyteArray keyData, jintArray maxLength, jobjectArray values,
        jintArray count, jobject pageInfo, jlong handle) {
    if (!is_open) return NOT_OPEN;
    jstring off = NULL;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pageInfo), "getOffset", "()Ljava/lang/String;");
    off = (jstring) (*env)->CallObjectMethod(env, pageInfo, m);
    const char *o = (*env)->GetStringUTFChars(env, off, NULL);
    int page = page_of(o);
    (*env)->ReleaseStringUTFChars(env, off, o);
    char *x = page ? page_side_file(page, ".xml", NULL) : NULL;
    int n = 0, longest = 0;
    for (char *s = x ? strstr(x, "<id>") : NULL; s; s = strstr(s + 1, "<id>")) {
        int len = (int) strcspn(s + 4, "<");
        if (values && n < (*env)->GetArrayLength(env, values)) {
            char id[128];
            snprintf(id, sizeof id, "%.*s", len, s + 4);
            (*env)->SetObjectArrayElement(env, values, n, (*env)->NewStringUTF(env, id));
        }
        if (len + 1 > longest) longest = len + 1;
        n++;
    }
    free(x);
    set_int_at(env, maxLength, longest);
    set_int_at(env, count, n);
    return OK;
}

/* ---- search over the pages' .txt files ---- */

/* The current hit is the first one at or after (search_page, search_pos); match_page -1: none. */
static void next_hit(void) {
    for (; word[0] && search_page <= npages; search_page++, search_pos = 0) {
        char *t = page_side_file(search_page, ".txt", NULL);
        char *hit = t && search_pos <= (int) strlen(t) ? strstr(t + search_pos, word) : NULL;
        if (hit) {
            match_page = search_page;
            match_pos = (int) (hit - t);
            search_pos = match_pos + (int) strlen(word);
            free(t);
            return;
        }
        free(t);
    }
    match_page = -1;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubIsSupportSearchFileV2(
        JNIEnv *env, jobject self, jbyteArray out, jlong handle) {
    if (!is_open) return NOT_OPEN;
    int any = 0;
    for (int p = 1; p <= npages && !any; p++) {
        char *t = page_side_file(p, ".txt", NULL);
        any = t != NULL;
        free(t);
    }
    set_byte_at(env, out, (jbyte) any);
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubStartSearchTextV2(
        JNIEnv *env, jobject self, jbyteArray text, jint textLength, jint fileIndex, jlong handle) {
    if (!is_open) return NOT_OPEN;
    jstr(env, text, (*env)->GetArrayLength(env, text), word, sizeof word);
    search_page = 1;
    search_pos = 0;
    next_hit();
    return word[0] ? OK : NO_FILE;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubMoveSearchTextCurrentAfterV2(
        JNIEnv *env, jobject self, jbyteArray exists, jlong handle) {
    if (!is_open) return NOT_OPEN;
    next_hit();
    set_byte_at(env, exists, (jbyte) (match_page >= 1));
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetSearchTextCurrentResultV2(
        JNIEnv *env, jobject self, jobject info, jlong handle) {
    if (!is_open) return NOT_OPEN;
    if (match_page < 1) return OK; /* no (more) hits: the result keeps a blank offset */
    char *t = page_side_file(match_page, ".txt", NULL), off[16], part[256];
    if (!t) return NO_FILE;
    int wl = (int) strlen(word), from = match_pos > 40 ? match_pos - 40 : 0;
    offset_of(match_page, off);
    call_str(env, info, "setOffset", off);
    call_str(env, info, "setLastSearchOffset", off);
    call(env, info, "setParcent", "(I)V", (jint) percent_of(match_page));
    call_str(env, info, "setTextBuf", word);
    call(env, info, "setTextBufSize", "(I)V", (jint) wl);
    snprintf(part, sizeof part, "%.*s", match_pos - from, t + from);
    call_str(env, info, "setTextBufBefore", part);
    call(env, info, "setTextBufBeforeSize", "(I)V", (jint) strlen(part));
    snprintf(part, sizeof part, "%.40s", t + match_pos + wl);
    call_str(env, info, "setTextBufAfter", part);
    call(env, info, "setTextBufAfterSize", "(I)V", (jint) strlen(part));
    int c = chapter_of(match_page);
    call_str(env, info, "setTitleBuf", c ? chapters[c - 1].title : "");
    call(env, info, "setTitleBufSize", "(I)V", (jint) (c ? strlen(chapters[c - 1].title) : 0));
    free(t);
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubEndSearchTextV2(
        JNIEnv *env, jobject self, jlong handle) {
    word[0] = 0;
    match_page = -1;
    return OK;
}

/* ---- files of the book, for the download service: pages first, then the other files ---- */

static int all_files(char ***out) {
    DIR *d = opendir(book);
    int n = 0, cap = 16;
    char **list = malloc(cap * sizeof(char *));
    struct dirent *e;
    while (d && (e = readdir(d))) {
        if (e->d_name[0] == '.') continue;
        if (n == cap) list = realloc(list, (cap *= 2) * sizeof(char *));
        list[n++] = strdup(e->d_name);
    }
    if (d) closedir(d);
    qsort(list, n, sizeof(char *), cmp_names);
    *out = list;
    return n;
}

static void free_list(char **list, int n) {
    for (int i = 0; i < n; i++) free(list[i]);
    free(list);
}

static void sign_info(JNIEnv *env, jobject info, const char *name) {
    if (!info) return;
    char path[4096];
    struct stat st;
    book_file(path, name);
    call(env, info, "setFileSize", "(I)V", (jint) (stat(path, &st) == 0 ? st.st_size : 0));
}

/* Answers one named file: its path (two-pass) and size. */
static jint file_answer(JNIEnv *env, const char *name, jbyteArray out, jintArray outSize, jobject info) {
    if (!is_open) return NOT_OPEN;
    if (!name) return NO_FILE;
    jint size = 0;
    int res = put_str(env, out, &size, name);
    set_int_at(env, outSize, size);
    sign_info(env, info, name);
    return res;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetTotalFileCountV2(
        JNIEnv *env, jobject self, jintArray count, jlong handle) {
    if (!is_open) return NOT_OPEN;
    char **list;
    int n = all_files(&list);
    free_list(list, n);
    set_int_at(env, count, n);
    return OK;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetDownloadFileListV2(
        JNIEnv *env, jobject self, jbyteArray out, jintArray size, jlong handle) {
    if (!is_open) return NOT_OPEN;
    char **list;
    int n = all_files(&list);
    size_t len = 1;
    for (int i = 0; i < n; i++) len += strlen(list[i]) + 1;
    char *text = calloc(len, 1);
    for (int i = 0; i < n; i++) { strcat(text, list[i]); strcat(text, "\n"); }
    free_list(list, n);
    jint need = 0;
    int res = put_str(env, out, &need, text);
    free(text);
    set_int_at(env, size, need);
    return res;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetContentFileInfoV2(
        JNIEnv *env, jobject self, jint index, jbyteArray out, jintArray outSize, jshortArray type, jobject info,
        jobject pageInfo, jlong handle) {
    if (is_open && index >= 0 && index < npages && pageInfo) fill_structure(env, pageInfo, index + 1, chapter_of(index + 1));
    if (type) { jshort t = 1; (*env)->SetShortArrayRegion(env, type, 0, 1, &t); }
    return file_answer(env, is_open && index >= 0 && index < npages ? pages[index] : NULL, out, outSize, info);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetContentFileInfoOfXhtmlV2(
        JNIEnv *env, jobject self, jint index, jbyteArray out, jintArray outSize, jobject info, jlong handle) {
    return file_answer(env, is_open && index >= 0 && index < npages ? pages[index] : NULL, out, outSize, info);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetThumbnailFileInfoV2(
        JNIEnv *env, jobject self, jint index, jbyteArray out, jintArray outSize, jobject info, jobject pageInfo,
        jlong handle) {
    if (is_open && index >= 0 && index < npages && pageInfo) fill_structure(env, pageInfo, index + 1, chapter_of(index + 1));
    return file_answer(env, is_open && index >= 0 && index < npages ? pages[index] : NULL, out, outSize, info);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetSearchFileInfoV2(
        JNIEnv *env, jobject self, jint index, jbyteArray out, jintArray outSize, jobject info, jlong handle) {
    static char name[1024];
    const char *found = NULL;
    if (is_open && index >= 0 && index < npages) {
        snprintf(name, sizeof name, "%s", pages[index]);
        char *dot = strrchr(name, '.');
        if (dot) strcpy(dot, ".txt");
        found = name;
    }
    return file_answer(env, found, out, outSize, info);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetNavigationFileInfoV2(
        JNIEnv *env, jobject self, jbyteArray out, jintArray outSize, jobject info, jlong handle) {
    return file_answer(env, "toc.txt", out, outSize, info);
}

static jint rich_file(JNIEnv *env, jbyteArray name, jint nameSize, jbyteArray out, jintArray outSize, jobject info) {
    char n[1024];
    jstr(env, name, nameSize, n, sizeof n);
    return file_answer(env, n, out, outSize, info);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetRichContentFileInfoV2(
        JNIEnv *env, jobject self, jint type, jbyteArray name, jint nameSize, jbyteArray out, jintArray outSize,
        jobject info, jlong handle) {
    return rich_file(env, name, nameSize, out, outSize, info);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetRichControlFileInfoV2(
        JNIEnv *env, jobject self, jint type, jbyteArray name, jint nameSize, jbyteArray out, jintArray outSize,
        jobject info, jlong handle) {
    return rich_file(env, name, nameSize, out, outSize, info);
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_typesetting_bridgedifference_depub_DfepubDifViewerV2_DfepubGetOpfFileInfoV2(
        JNIEnv *env, jobject self, jbyteArray out, jintArray outSize, jobjectArray paths, jobject infoList,
        jintArray count, jlong handle) {
    if (!is_open) return NOT_OPEN;
    char path[4096];
    book_file(path, "book.xml");
    jint size = 0;
    int res = put_str(env, out, &size, "book.xml");
    set_int_at(env, outSize, size);
    for (int i = 0; paths && i < npages && i < (*env)->GetArrayLength(env, paths); i++) {
        (*env)->SetObjectArrayElement(env, paths, i, (*env)->NewStringUTF(env, pages[i]));
        if (infoList) {
            call(env, infoList, "selectArg", "(I)V", (jint) i);
            sign_info(env, infoList, pages[i]);
        }
    }
    set_int_at(env, count, npages);
    return res;
}
