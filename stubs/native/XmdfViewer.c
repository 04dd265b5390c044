/*
 * Stand-in for the native XMDF engine libXmdfViewer (JNI), not the real engine.
 *
 * It cannot read real XMDF: it opens a plain-text book format made for this project and lays it
 * out itself, drawing each page through the Java callbacks the engine uses (DRx_depend into the
 * ScreenBuffer, drawStartCallback/drawEndCallback, bookInfoCallback, createIndexCallback, the link
 * and media callbacks). Pages, rates, search hits, selections and marks are computed from the file
 * and the layout settings it is given.
 *
 * Book file (.zbf), UTF-8:
 *   XMDF-TEXT 1                  magic and format version (anything else: UNSUPPORT)
 *   title: ...  publisher: ...   header lines, up to the first empty line
 *   size: WxH                    optional fixed content size
 *   drm: / password: / model: / expires: YYYY-MM-DD   protection (see below)
 *   # Chapter title              starts a flow (chapter); the title is its first paragraph
 *   text ...                     one paragraph per line
 *   @link URI label  @image FILE label  @sound FILE label  @movie FILE label
 *   @vibrate MS label  @backlight MS COUNT label         one-line objects, tapped to act
 *   @gif FILE label              an animated GIF shown on the page under its label line
 * Files named by objects lie beside the book. A link's URI is a web address, "mailto:" or "tel:"
 * (handed to the viewer's callbacks), or "#N": an internal link that jumps to the start of
 * chapter N (1-based) and is kept in the history that the viewer's back and forward buttons walk.
 * A @gif takes as many lines as its picture needs. Its frames are cut out of the file, each as a
 * GIF of its own, and decoded one at a time through the viewer (UTx_AsyncDecodeImage); once all
 * are in, the engine timer (UTX_IT_StartBaseTimer) steps them after each frame's delay. The page
 * shows the current frame laid over the ones before it, back to the last frame that fills the
 * picture (drawn with DRx_drawImageXY2).
 * A legacy reading state next to the book (<book>.udt), read once when the app's store has none, is
 * plain text too: "XMDF-UDT 1", then "flow: N", "offset: N" and "rate: N" lines.
 * Protected content is refused as the real engine does: a "drm:" other than "none" gives KEYFILE
 * (-18, no key is held here), "password:" gives PASSWORD (-11), "model:" not naming this device
 * gives MODEL (-13), a past "expires:" gives EXPIRATION (-12), a newer version gives VERSION (-10).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <stdarg.h>

#define PKG "jp/co/welrirel/android/xmdfbook/dnp/standard/"
#define MAXCH 256
#define MAXOBJ 256
#define MAXMARK 512
#define MAXHIST 32

enum { OBJ_NONE, OBJ_LINK, OBJ_IMAGE, OBJ_SOUND, OBJ_MOVIE, OBJ_VIBRATE, OBJ_BACKLIGHT, OBJ_GIF };

/* a GIF frame: x, y its place in the picture; gif the frame cut out as a GIF of its own */
typedef struct { unsigned char *gif; long len; int x, y, full, delay, done; int *px; int w, h; } Frame;
/* n1, n2: a @gif's picture size; fr: its frames, cur the one shown for elapsed ms */
typedef struct { int kind; char arg[512]; int n1, n2; Frame *fr; int nfr, cur, elapsed; } Obj;
typedef struct { int start, len, obj; } Line;
typedef struct {
    unsigned short *text; int n;          /* chapter text (UTF-16 units, paragraphs joined) */
    int *paraStart; int *paraObj; int npara;
    Line *lines; int nlines;
    int titleLen;
} Chapter;
typedef struct { int ch, top; } Pos;
typedef struct { int flow; long start, end; int r, g, b; } Mark;

static struct {
    int open;
    char path[1024], dir[1024];
    char title[256], publisher[256];
    int fixedW, fixedH;
    Chapter ch[MAXCH]; int nch;
    Obj obj[MAXOBJ]; int nobj;
    /* layout */
    int w, h, vertical, fontSize, lineHeight, letterSpace, mt, mb, ml, mr, fg, bg;
    int cpl, lpp, cell, pitch;
    Pos cur;
    Pos back[MAXHIST]; int nback; Pos fwd[MAXHIST]; int nfwd;
    /* marks, selection, search */
    Mark marks[MAXMARK]; int nmarks; int mr_, mg_, mb_;
    int status;                 /* 0 closed, 1 opened, 6 char select */
    int selCh, selAnchor, selStart, selEnd; int selActive;
    int hitCh, hitStart, hitLen;
    int pressObj;
    int decoding;               /* a @gif frame is being decoded by the viewer */
    jobject timer;              /* the engine timer while a @gif animates */
} B;

static jobject gBuffer, gView;
static int gOpenCount;          /* counts opens, so that a decode of a book closed since is dropped */

/* ---------------------------------------------------------------- file and text */

static int decodeUtf8(const char *s, int n, unsigned short *out) {
    int k = 0;
    for (int i = 0; i < n;) {
        unsigned c = (unsigned char) s[i];
        unsigned cp; int len;
        if (c < 0x80) { cp = c; len = 1; }
        else if ((c & 0xE0) == 0xC0) { cp = c & 0x1F; len = 2; }
        else if ((c & 0xF0) == 0xE0) { cp = c & 0x0F; len = 3; }
        else { cp = 0xFFFD; len = 4; }
        for (int j = 1; j < len && i + j < n; j++) cp = (cp << 6) | ((unsigned char) s[i + j] & 0x3F);
        out[k++] = cp > 0xFFFF ? 0xFFFD : (unsigned short) cp;
        i += len;
    }
    return k;
}

static char *readFile(const char *path, long *size) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END); long n = ftell(f); fseek(f, 0, SEEK_SET);
    char *buf = malloc(n + 1);
    if (fread(buf, 1, n, f) != (size_t) n) { fclose(f); free(buf); return NULL; }
    fclose(f); buf[n] = 0; if (size) *size = n;
    return buf;
}

/* Calls a static method of the viewer's UTx_depend (the engine's platform services) that returns
 * an int or nothing. */
static int callUtx(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass ut = (*env)->FindClass(env, PKG "depend/UTx_depend");
    jmethodID m = (*env)->GetStaticMethodID(env, ut, name, sig);
    va_list ap; va_start(ap, sig);
    int r = 0;
    if (sig[strlen(sig) - 1] == 'I') r = (*env)->CallStaticIntMethodV(env, ut, m, ap);
    else (*env)->CallStaticVoidMethodV(env, ut, m, ap);
    va_end(ap);
    (*env)->DeleteLocalRef(env, ut);
    return r;
}

static void cancelDecode(JNIEnv *env) {
    if (B.decoding) callUtx(env, "UTx_CancelAsyncDecodeImage", "()I");
    B.decoding = 0;
}

static void freeBook(JNIEnv *env) {
    cancelDecode(env);
    if (B.timer) {
        callUtx(env, "UTX_IT_ReleaseBaseTimer", "(Ljava/lang/Runnable;)V", B.timer);
        (*env)->DeleteGlobalRef(env, B.timer);
    }
    for (int i = 0; i < B.nobj; i++) {
        for (int f = 0; f < B.obj[i].nfr; f++) { free(B.obj[i].fr[f].gif); free(B.obj[i].fr[f].px); }
        free(B.obj[i].fr);
    }
    for (int i = 0; i < B.nch; i++) {
        free(B.ch[i].text); free(B.ch[i].paraStart); free(B.ch[i].paraObj); free(B.ch[i].lines);
    }
    memset(&B, 0, sizeof B);
}

static const char *header(const char *buf, const char *key, char *out, int outlen) {
    int kl = strlen(key);
    const char *p = buf;
    while (*p && !(*p == '\n' && (p[1] == '\n' || (p[1] == '\r' && p[2] == '\n')))) {
        const char *line = (*p == '\n') ? p + 1 : p;
        if (strncmp(line, key, kl) == 0 && line[kl] == ':') {
            const char *v = line + kl + 1;
            while (*v == ' ') v++;
            int i = 0;
            while (v[i] && v[i] != '\n' && v[i] != '\r' && i < outlen - 1) { out[i] = v[i]; i++; }
            out[i] = 0;
            return out;
        }
        p = strchr(line, '\n');
        if (!p) break;
        if (line == p) p++;
    }
    return NULL;
}

/* Reads the header; returns 0 for the stand-in format, -14 otherwise. */
static int readHeader(const char *path, char **bufOut) {
    char *buf = readFile(path, NULL);
    if (!buf) return 1;
    if (strncmp(buf, "XMDF-TEXT", 9) != 0) { free(buf); return -14; }
    *bufOut = buf;
    return 0;
}

static void addParagraph(Chapter *c, const char *s, int n, int obj) {
    c->paraStart = realloc(c->paraStart, sizeof(int) * (c->npara + 1));
    c->paraObj = realloc(c->paraObj, sizeof(int) * (c->npara + 1));
    c->text = realloc(c->text, sizeof(unsigned short) * (c->n + n + 1));
    c->paraStart[c->npara] = c->n;
    c->paraObj[c->npara] = obj;
    c->npara++;
    c->n += decodeUtf8(s, n, c->text + c->n);
}

/* Cuts a GIF into its frames, each a GIF of its own the size of the frame: the file's header,
 * screen descriptor and colours, the frame's control extension and image, a trailer. */
static void splitGif(Obj *o, const unsigned char *b, long n) {
    if (n < 13 || memcmp(b, "GIF", 3) != 0) return;
    o->n1 = b[6] | b[7] << 8; o->n2 = b[8] | b[9] << 8;
    long head = 13 + ((b[10] & 0x80) ? 3L << ((b[10] & 7) + 1) : 0), p = head, gce = -1;
    while (p < n && b[p] != 0x3B) {
        long start = p;
        if (b[p] == 0x21 && p + 1 < n) {
            if (b[p + 1] == 0xF9) gce = p;
            p += 2;
        } else if (b[p] == 0x2C && p + 10 < n) {
            p += 11 + ((b[p + 9] & 0x80) ? 3L << ((b[p + 9] & 7) + 1) : 0);
        } else break;
        while (p < n && b[p]) p += b[p] + 1;
        if (++p > n) break;
        if (b[start] != 0x2C) continue;
        long g = gce >= 0 && gce + 8 <= n ? 8 : 0;
        o->fr = realloc(o->fr, sizeof(Frame) * (o->nfr + 1));
        Frame *f = &o->fr[o->nfr++];
        memset(f, 0, sizeof *f);
        f->len = head + g + (p - start) + 1;
        f->gif = malloc(f->len);
        memcpy(f->gif, b, head);
        if (g) memcpy(f->gif + head, b + gce, g);
        memcpy(f->gif + head + g, b + start, p - start);
        f->gif[f->len - 1] = 0x3B;
        unsigned char *d = f->gif + head + g;
        f->x = d[1] | d[2] << 8; f->y = d[3] | d[4] << 8;
        f->full = f->x == 0 && f->y == 0 && (d[5] | d[6] << 8) == o->n1 && (d[7] | d[8] << 8) == o->n2;
        memcpy(f->gif + 6, d + 5, 4);           /* the screen is the frame, placed at 0, 0 */
        memset(d + 1, 0, 4);
        f->delay = g ? (b[gce + 4] | b[gce + 5] << 8) * 10 : 0;
        if (f->delay < 20) f->delay = 100;
        gce = -1;
    }
}

static int parseBody(char *buf) {
    char *p = strstr(buf, "\n\n");
    if (!p) p = strstr(buf, "\r\n\r\n");
    if (!p) return -14;
    p += 2;
    while (*p) {
        char *e = strchr(p, '\n');
        int n = e ? (int) (e - p) : (int) strlen(p);
        if (n > 0 && p[n - 1] == '\r') n--;
        if (p[0] == '#' && n > 0) {
            if (B.nch >= MAXCH) break;
            Chapter *c = &B.ch[B.nch++];
            const char *t = p + 1; int tn = n - 1;
            while (tn > 0 && *t == ' ') { t++; tn--; }
            addParagraph(c, t, tn, -1);
            c->titleLen = c->n;
        } else if (B.nch > 0) {
            Chapter *c = &B.ch[B.nch - 1];
            int obj = -1;
            const char *label = p; int ln = n;
            if (p[0] == '@' && B.nobj < MAXOBJ) {
                static const char *kinds[] = {"", "@link ", "@image ", "@sound ", "@movie ", "@vibrate ",
                        "@backlight ", "@gif "};
                for (int k = 1; k <= 7; k++) {
                    int kl = strlen(kinds[k]);
                    if (n > kl && strncmp(p, kinds[k], kl) == 0) {
                        Obj *o = &B.obj[B.nobj];
                        memset(o, 0, sizeof *o);
                        o->kind = k;
                        const char *a = p + kl; int an = 0;
                        while (an < n - kl && a[an] != ' ') an++;
                        memcpy(o->arg, a, an < 511 ? an : 511);
                        o->n1 = atoi(o->arg);
                        label = a + an; ln = n - kl - an;
                        if (k == OBJ_BACKLIGHT && ln > 0) {
                            label++; ln--;
                            o->n2 = atoi(label);
                            while (ln > 0 && *label != ' ') { label++; ln--; }
                        }
                        while (ln > 0 && *label == ' ') { label++; ln--; }
                        if (k == OBJ_GIF) {
                            char path[2048]; long fn = 0;
                            snprintf(path, sizeof path, "%s/%s", B.dir, o->arg);
                            unsigned char *g = (unsigned char *) readFile(path, &fn);
                            o->n1 = 0;
                            if (g) splitGif(o, g, fn);
                            free(g);
                        }
                        obj = B.nobj++;
                        break;
                    }
                }
            }
            addParagraph(c, label, ln, obj);
        }
        if (!e) break;
        p = e + 1;
    }
    return B.nch > 0 ? 0 : -14;
}

/* ---------------------------------------------------------------- layout */

static void layout(void) {
    int fs = B.fontSize > 0 ? B.fontSize : 26;
    B.cell = fs + B.letterSpace;
    B.pitch = fs + fs * (B.lineHeight > 0 ? B.lineHeight : 5) / 10;
    int along = B.vertical ? B.h - B.mt - B.mb : B.w - B.ml - B.mr;
    int across = B.vertical ? B.w - B.ml - B.mr : B.h - B.mt - B.mb;
    B.cpl = along / B.cell; if (B.cpl < 1) B.cpl = 1;
    B.lpp = across / B.pitch; if (B.lpp < 1) B.lpp = 1;
    for (int i = 0; i < B.nch; i++) {
        Chapter *c = &B.ch[i];
        free(c->lines); c->lines = NULL; c->nlines = 0;
        for (int p = 0; p < c->npara; p++) {
            int s = c->paraStart[p];
            int e = p + 1 < c->npara ? c->paraStart[p + 1] : c->n;
            Obj *o = c->paraObj[p] >= 0 ? &B.obj[c->paraObj[p]] : NULL;
            /* a @gif's picture lines follow its label line, empty */
            int picture = o && o->kind == OBJ_GIF ? ((B.vertical ? o->n1 : o->n2) + B.pitch - 1) / B.pitch : 0;
            do {
                int len = e - s < B.cpl ? e - s : B.cpl;
                c->lines = realloc(c->lines, sizeof(Line) * (c->nlines + 1));
                c->lines[c->nlines++] = (Line) {s, len, c->paraObj[p]};
                s += len;
            } while (s < e && c->paraObj[p] < 0);
            for (; picture > 0; picture--) {
                c->lines = realloc(c->lines, sizeof(Line) * (c->nlines + 1));
                c->lines[c->nlines++] = (Line) {e, 0, c->paraObj[p]};
            }
        }
    }
}

static int lineOf(int ch, int off) {
    Chapter *c = &B.ch[ch];
    for (int i = c->nlines - 1; i >= 0; i--) if (c->lines[i].start <= off) return i;
    return 0;
}

static void gotoOffset(int ch, int off) {
    if (ch < 0) ch = 0;
    if (ch >= B.nch) ch = B.nch - 1;
    B.cur.ch = ch;
    B.cur.top = lineOf(ch, off) / B.lpp * B.lpp;
}

static int pageStart(void) { return B.ch[B.cur.ch].lines[B.cur.top].start; }

static int pageEnd(void) {
    Chapter *c = &B.ch[B.cur.ch];
    int last = B.cur.top + B.lpp - 1;
    if (last >= c->nlines) last = c->nlines - 1;
    int e = c->lines[last].start + c->lines[last].len - 1;
    return e < 0 ? 0 : e;
}

static long globalPos(int ch, int off) {
    long p = 0;
    for (int i = 0; i < ch; i++) p += B.ch[i].n;
    return p + off;
}

static long totalChars(void) { return globalPos(B.nch, 0); }

static int isLastPage(void) {
    return B.cur.ch == B.nch - 1 && B.cur.top + B.lpp >= B.ch[B.cur.ch].nlines;
}

static int rateOf(int ch, int off) {
    long t = totalChars();
    return t > 0 ? (int) (globalPos(ch, off) * 100 / t) : 0;
}

static int currentRate(void) {
    if (!B.open) return 0;
    return isLastPage() ? 100 : rateOf(B.cur.ch, pageStart());
}

/* Screen rectangle of line li (relative to the page top) and column k. */
static void cellRect(int li, int k, int *x, int *y, int *w, int *h) {
    if (B.vertical) {
        *x = B.w - B.mr - (li + 1) * B.pitch; *y = B.mt + k * B.cell;
    } else {
        *x = B.ml + k * B.cell; *y = B.mt + li * B.pitch;
    }
    *w = B.vertical ? B.pitch : B.cell; *h = B.vertical ? B.cell : B.pitch;
}

/* Line (page-relative) and column under a point; -1 when outside the text area. */
static int hitCell(int x, int y, int *li, int *k) {
    int a, b;
    if (B.vertical) { a = (B.w - B.mr - x); b = y - B.mt; *li = a < 0 ? -1 : a / B.pitch; *k = b < 0 ? -1 : b / B.cell; }
    else { a = y - B.mt; b = x - B.ml; *li = a < 0 ? -1 : a / B.pitch; *k = b < 0 ? -1 : b / B.cell; }
    if (*li < 0 || *k < 0 || *li >= B.lpp || *k >= B.cpl) return -1;
    Chapter *c = &B.ch[B.cur.ch];
    if (B.cur.top + *li >= c->nlines) return -1;
    return 0;
}

/* Chapter offset of the character under a point, or -1. */
static int charAt(int x, int y) {
    int li, k;
    if (hitCell(x, y, &li, &k) < 0) return -1;
    Line *l = &B.ch[B.cur.ch].lines[B.cur.top + li];
    if (l->obj >= 0 || k >= l->len) return -1;
    return l->start + k;
}

static int objectAt(int x, int y) {
    int li, k;
    if (hitCell(x, y, &li, &k) < 0) return -1;
    return B.ch[B.cur.ch].lines[B.cur.top + li].obj;
}

/* Rectangle of the character at chapter offset off on the current page; 0 when not shown. */
static int rectOfOffset(int off, int *x, int *y, int *w, int *h) {
    Chapter *c = &B.ch[B.cur.ch];
    for (int li = 0; li < B.lpp && B.cur.top + li < c->nlines; li++) {
        Line *l = &c->lines[B.cur.top + li];
        if (off >= l->start && off < l->start + (l->len > 0 ? l->len : 1)) {
            cellRect(li, off - l->start, x, y, w, h);
            return 1;
        }
    }
    return 0;
}

/* ---------------------------------------------------------------- drawing through Java */

static void callView(JNIEnv *env, const char *name, const char *sig, ...) {
    if (!gView) return;
    jclass cls = (*env)->GetObjectClass(env, gView);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m) {
        va_list ap; va_start(ap, sig);
        (*env)->CallVoidMethodV(env, gView, m, ap);
        va_end(ap);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void fillRect(JNIEnv *env, jclass dr, jmethodID fill, int l, int t, int r, int b, int color) {
    (*env)->CallStaticIntMethod(env, dr, fill, l, t, r, b, color, gBuffer);
}

static int inMark(int ch, int off, int *color) {
    if (B.selActive && ch == B.selCh && off >= B.selStart && off <= B.selEnd) { *color = 0x6033A0FF; return 1; }
    if (B.hitLen > 0 && ch == B.hitCh && off >= B.hitStart && off < B.hitStart + B.hitLen) { *color = 0x90FFA000; return 1; }
    for (int i = 0; i < B.nmarks; i++) {
        Mark *m = &B.marks[i];
        if (m->flow == ch + 1 && off >= m->start && off <= m->end) {
            *color = 0x80000000 | (m->r << 16) | (m->g << 8) | m->b;
            return 1;
        }
    }
    return 0;
}

/* Whether object oi has a line on the page shown. */
static int onPage(int oi) {
    Chapter *c = &B.ch[B.cur.ch];
    for (int li = 0; li < B.lpp && B.cur.top + li < c->nlines; li++) if (c->lines[B.cur.top + li].obj == oi) return 1;
    return 0;
}

/* Asks the viewer to decode the next frame of a @gif on the page (one decode at a time); once a
 * @gif's frames are all in, starts the engine timer that steps them. */
static void requestDecode(JNIEnv *env) {
    for (int oi = 0; B.open && !B.decoding && oi < B.nobj; oi++) {
        Obj *o = &B.obj[oi];
        if (o->kind != OBJ_GIF || !onPage(oi)) continue;
        for (int f = 0; f < o->nfr; f++) {
            if (o->fr[f].done) continue;
            jbyteArray data = (*env)->NewByteArray(env, o->fr[f].len);
            (*env)->SetByteArrayRegion(env, data, 0, o->fr[f].len, (const jbyte *) o->fr[f].gif);
            B.decoding = callUtx(env, "UTx_AsyncDecodeImage", "(I[BIIIZJI)I", 0, data, o->fr[f].gif[6] | o->fr[f].gif[7] << 8,
                    o->fr[f].gif[8] | o->fr[f].gif[9] << 8, 32, JNI_FALSE, (jlong) oi << 16 | f, gOpenCount) == 0;
            (*env)->DeleteLocalRef(env, data);
            return;
        }
        if (o->nfr > 1 && !B.timer) {
            jclass ut = (*env)->FindClass(env, PKG "depend/UTx_depend");
            jobject t = (*env)->CallStaticObjectMethod(env, ut,
                    (*env)->GetStaticMethodID(env, ut, "UTX_IT_StartBaseTimer", "()Ljava/lang/Runnable;"));
            B.timer = (*env)->NewGlobalRef(env, t);
            (*env)->DeleteLocalRef(env, ut);
        }
    }
}

/* Draws the part of a @gif's picture that falls on its picture line li, the k-th one: the current
 * frame over the ones before it, from the last frame that fills the picture. */
static void drawPicture(JNIEnv *env, jclass dr, Obj *o, int li, int k, int l, int t, int r, int b) {
    int from = o->cur < o->nfr ? o->cur : 0;
    while (from > 0 && !o->fr[from].full) from--;
    int x = B.vertical ? B.w - B.mr - (li - k) * B.pitch - o->n1 : B.ml;
    int y = B.vertical ? B.mt : B.mt + (li - k) * B.pitch;
    jmethodID m = (*env)->GetStaticMethodID(env, dr, "DRx_drawImageXY2", "([IIIIIIIIIZL" PKG "viewer/ScreenBuffer;)I");
    for (Frame *fr = o->fr + from; fr <= o->fr + o->cur && fr < o->fr + o->nfr; fr++) {
        if (!fr->px) continue;
        jintArray a = (*env)->NewIntArray(env, fr->w * fr->h);
        (*env)->SetIntArrayRegion(env, a, 0, fr->w * fr->h, fr->px);
        (*env)->CallStaticIntMethod(env, dr, m, a, x + fr->x, y + fr->y, fr->w, fr->h, l, t, r, b, JNI_FALSE, gBuffer);
        (*env)->DeleteLocalRef(env, a);
    }
}

static void drawPage(JNIEnv *env) {
    if (!B.open) return;
    callView(env, "drawStartCallback", "()V");
    if (gBuffer) {
        jclass dr = (*env)->FindClass(env, PKG "depend/DRx_depend");
        const char *bufSig = "L" PKG "viewer/ScreenBuffer;";
        char sig[512];
        snprintf(sig, sizeof sig, "(IIIII%s)I", bufSig);
        jmethodID fill = (*env)->GetStaticMethodID(env, dr, "DRx_drawFillRectXY2", sig);
        snprintf(sig, sizeof sig, "(FFIIZIIIIIIIIZZ%s)I", bufSig);
        jmethodID draw = (*env)->GetStaticMethodID(env, dr, "DRx_drawCharXY2", sig);
        fillRect(env, dr, fill, 0, 0, B.w, B.h, B.bg);
        Chapter *c = &B.ch[B.cur.ch];
        for (int li = 0; li < B.lpp && B.cur.top + li < c->nlines; li++) {
            Line *l = &c->lines[B.cur.top + li];
            int x, y, w, h, color;
            if (l->obj >= 0) {
                cellRect(li, 0, &x, &y, &w, &h);
                int ex, ey, ew, eh;
                cellRect(li, B.cpl - 1, &ex, &ey, &ew, &eh);
                fillRect(env, dr, fill, x, y, ex + ew, ey + eh, 0x300060C0);
                int k = 0;
                while (l->len == 0 && B.cur.top + li - k > 0 && l[-k - 1].obj == l->obj && l[-k - 1].len == 0) k++;
                if (l->len == 0 && B.obj[l->obj].kind == OBJ_GIF) drawPicture(env, dr, &B.obj[l->obj], li, k, x, y, ex + ew, ey + eh);
            }
            for (int k = 0; k < l->len; k++) {
                cellRect(li, k, &x, &y, &w, &h);
                if (inMark(B.cur.ch, l->start + k, &color)) fillRect(env, dr, fill, x, y, x + w, y + h, color);
                int code = c->text[l->start + k];
                if (code == ' ' || code == 0x3000) continue;
                (*env)->CallStaticIntMethod(env, dr, draw, (jfloat) (x + w / 2.0), (jfloat) (y + h / 2.0), B.cell,
                        B.fontSize, JNI_FALSE, 0, 0, 0, 0, code, B.fg, B.bg, 0, JNI_FALSE, JNI_FALSE, gBuffer);
            }
        }
        (*env)->DeleteLocalRef(env, dr);
    }
    callView(env, "drawEndCallback", "()V");
    requestDecode(env);
}

/* ---------------------------------------------------------------- Java objects */

static jobject newBookmarkInfo(JNIEnv *env, int ch, int off) {
    jclass cls = (*env)->FindClass(env, PKG "viewer/BookmarkInfo");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>",
            "(JJIIJLjava/lang/String;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;JLjava/lang/String;)V");
    Chapter *c = &B.ch[ch];
    int n = c->n - off < 20 ? c->n - off : 20;
    jstring top = (*env)->NewString(env, c->text + off, n < 0 ? 0 : n);
    jstring name = (*env)->NewStringUTF(env, B.title);
    jstring empty = (*env)->NewStringUTF(env, "");
    jobject o = (*env)->NewObject(env, cls, ctor, (jlong) (ch + 1), (jlong) off, 0, 0, (jlong) off, top, 0, 0,
            top, empty, name, empty, (jlong) (ch + 1), empty);
    jfieldID rate = (*env)->GetFieldID(env, cls, "rate", "I");
    (*env)->SetIntField(env, o, rate, rateOf(ch, off));
    return o;
}

static jstring rangeString(JNIEnv *env, int ch, int s, int e) {
    Chapter *c = &B.ch[ch];
    if (s < 0) s = 0;
    if (e >= c->n) e = c->n - 1;
    return (*env)->NewString(env, c->text + s, e >= s ? e - s + 1 : 0);
}

static jobject newPointerInfo(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, PKG "viewer/PointerInfo");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;JJJIIIIIIII)V");
    if (!B.selActive) {
        return (*env)->NewObject(env, cls, ctor, (*env)->NewStringUTF(env, ""), (jlong) 0, (jlong) 0, (jlong) 0,
                0, 0, 0, 0, 0, 0, 0, 0);
    }
    int sx = 0, sy = 0, sw = 0, sh = 0, ex = 0, ey = 0, ew = 0, eh = 0;
    rectOfOffset(B.selStart, &sx, &sy, &sw, &sh);
    rectOfOffset(B.selEnd, &ex, &ey, &ew, &eh);
    return (*env)->NewObject(env, cls, ctor, rangeString(env, B.selCh, B.selStart, B.selEnd),
            (jlong) (B.selCh + 1), (jlong) B.selStart, (jlong) B.selEnd, sx, sy, sw, sh, ex, ey, ew, eh);
}

static jobject newMarkInfo(JNIEnv *env, int flow, long s, long e, int r, int g, int b) {
    jclass cls = (*env)->FindClass(env, PKG "viewer/MarkInfo");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>",
            "(JJJJLjava/lang/String;IIIILjava/lang/String;ILjava/lang/String;Ljava/lang/String;I)V");
    jstring marker = flow > 0 ? rangeString(env, flow - 1, (int) s, (int) e) : (*env)->NewStringUTF(env, "");
    jstring empty = (*env)->NewStringUTF(env, "");
    return (*env)->NewObject(env, cls, ctor, (jlong) flow, (jlong) flow, (jlong) s, (jlong) e, marker, 0, r, g, b,
            empty, 0, empty, empty, 0);
}

static jbyteArray fileBytes(JNIEnv *env, const char *name) {
    char path[2048];
    snprintf(path, sizeof path, "%s/%s", B.dir, name);
    long n = 0;
    char *buf = readFile(path, &n);
    if (!buf) return NULL;
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) buf);
    free(buf);
    return a;
}

static void pushHistory(void) {
    if (B.nback == MAXHIST) { memmove(B.back, B.back + 1, sizeof(Pos) * (MAXHIST - 1)); B.nback--; }
    B.back[B.nback++] = B.cur;
    B.nfwd = 0;
}

/* ---------------------------------------------------------------- protection */

static int deviceModel(JNIEnv *env, char *out, int outlen) {
    out[0] = 0;
    jclass build = (*env)->FindClass(env, "android/os/Build");
    if (!build) { (*env)->ExceptionClear(env); return 0; }
    jfieldID f = (*env)->GetStaticFieldID(env, build, "MODEL", "Ljava/lang/String;");
    jstring s = (jstring) (*env)->GetStaticObjectField(env, build, f);
    if (s) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(out, outlen, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return 1;
}

static int checkProtection(JNIEnv *env, const char *buf) {
    char v[256];
    if (atoi(buf + 9) > 1) return -10;
    if (header(buf, "drm", v, sizeof v) && strcmp(v, "none") != 0) return -18;
    if (header(buf, "password", v, sizeof v)) return -11;
    if (header(buf, "model", v, sizeof v)) {
        char model[256];
        deviceModel(env, model, sizeof model);
        if (strcmp(v, model) != 0) return -13;
    }
    if (header(buf, "expires", v, sizeof v)) {
        int y = 0, m = 0, d = 0;
        sscanf(v, "%d-%d-%d", &y, &m, &d);
        time_t now = time(NULL);
        struct tm *t = localtime(&now);
        int today = (t->tm_year + 1900) * 10000 + (t->tm_mon + 1) * 100 + t->tm_mday;
        if (y * 10000 + m * 100 + d < today) return -12;
    }
    return 0;
}

/* ================================================================ XmdfView natives */

#define XV(name) Java_jp_co_welrirel_android_xmdfbook_dnp_standard_viewer_XmdfView_##name
#define CS(name) Java_jp_co_welrirel_android_xmdfbook_dnp_standard_viewer_XmdfCharSelectDetector_##name
#define IA(name) Java_jp_co_welrirel_android_xmdfbook_dnp_standard_viewer_IndexActivity_##name
#define SB(name) Java_jp_co_welrirel_android_xmdfbook_dnp_standard_viewer_sBookmark_##name
#define SM(name) Java_jp_co_welrirel_android_xmdfbook_dnp_standard_config_SyncManager_##name
#define DM(name) Java_jp_co_welrirel_android_xmdfbook_dnp_standard_depend_DependManager_##name

JNIEXPORT void JNICALL XV(jniInitializeObject)(JNIEnv *env, jobject self, jobject buffer, jobject view) {
    if (gBuffer) (*env)->DeleteGlobalRef(env, gBuffer);
    if (gView) (*env)->DeleteGlobalRef(env, gView);
    gBuffer = buffer ? (*env)->NewGlobalRef(env, buffer) : NULL;
    gView = view ? (*env)->NewGlobalRef(env, view) : NULL;
}

JNIEXPORT void JNICALL XV(jniReleaseObject)(JNIEnv *env, jobject self) {
    XV(jniInitializeObject)(env, self, NULL, NULL);
}

JNIEXPORT jboolean JNICALL XV(jniInitializeAll)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL XV(jniFinalizeAll)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL XV(jniSetBuffer)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL XV(jniInitialize)(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL XV(jniFinalize)(JNIEnv *env, jobject self) { if (B.open) freeBook(env); return JNI_TRUE; }

JNIEXPORT jboolean JNICALL XV(jniGetSimpleBookinfo)(JNIEnv *env, jobject self, jstring jpath) {
    if (!jpath) return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char *buf = NULL;
    int r = readHeader(path, &buf);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (r != 0) return JNI_FALSE;
    char title[256] = "", pub[256] = "", size[64] = "";
    header(buf, "title", title, sizeof title);
    header(buf, "publisher", pub, sizeof pub);
    int w = 0, h = 0;
    if (header(buf, "size", size, sizeof size)) sscanf(size, "%dx%d", &w, &h);
    free(buf);
    callView(env, "bookInfoCallback", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;II)V",
            (*env)->NewStringUTF(env, title), (*env)->NewStringUTF(env, pub), (*env)->NewStringUTF(env, "XMDF"), w, h);
    return JNI_TRUE;
}

static void applySettings(jboolean vertical, jint fontSize, jint lineHeight, jint letterSpace,
        jint mt, jint mb, jint ml, jint mr, jint fg, jint bg) {
    B.vertical = vertical; B.fontSize = fontSize > 0 ? fontSize : 26; B.lineHeight = lineHeight;
    B.letterSpace = letterSpace; B.mt = mt; B.mb = mb; B.ml = ml; B.mr = mr;
    B.fg = fg ? fg : 0xFF000000; B.bg = bg ? bg : 0xFFFFFFFF;
}

JNIEXPORT jint JNICALL XV(jniBookOpen)(JNIEnv *env, jobject self, jstring jpath, jint x, jint y, jint w, jint h,
        jboolean vertical, jint fontSize, jint lineHeight, jint letterSpace, jint mt, jint mb, jint ml, jint mr,
        jstring font, jboolean ruby, jint fg, jint bg, jstring bgImage, jint flowID, jint offset, jint secDir,
        jint secClip, jint flag) {
    if (!jpath) return 1;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char *buf = NULL;
    int r = readHeader(path, &buf);
    if (r != 0) { (*env)->ReleaseStringUTFChars(env, jpath, path); return r; }
    r = checkProtection(env, buf);
    if (r != 0) { free(buf); (*env)->ReleaseStringUTFChars(env, jpath, path); return r; }
    freeBook(env);
    snprintf(B.path, sizeof B.path, "%s", path);
    snprintf(B.dir, sizeof B.dir, "%s", path);
    char *slash = strrchr(B.dir, '/');
    if (slash) *slash = 0; else strcpy(B.dir, ".");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    header(buf, "title", B.title, sizeof B.title);
    header(buf, "publisher", B.publisher, sizeof B.publisher);
    r = parseBody(buf);
    free(buf);
    if (r != 0) { freeBook(env); return r; }
    B.w = w; B.h = h;
    applySettings(vertical, fontSize, lineHeight, letterSpace, mt, mb, ml, mr, fg, bg);
    B.mr_ = 0xFF; B.mg_ = 0xFF; B.mb_ = 0x00;
    layout();
    B.open = 1; B.status = 1; gOpenCount++;
    gotoOffset(flowID > 0 ? flowID - 1 : 0, flowID > 0 ? offset : 0);
    drawPage(env);
    return 0;
}

JNIEXPORT jobject JNICALL XV(jniBookClose)(JNIEnv *env, jobject self) {
    jobject info;
    if (B.open) {
        info = newBookmarkInfo(env, B.cur.ch, pageStart());
    } else {
        jclass cls = (*env)->FindClass(env, PKG "viewer/BookmarkInfo");
        info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    }
    freeBook(env);
    return info;
}

JNIEXPORT jboolean JNICALL XV(jniCheckTurnPage)(JNIEnv *env, jobject self, jboolean next) {
    if (!B.open) return JNI_FALSE;
    if (next) return !isLastPage();
    return B.cur.ch > 0 || B.cur.top > 0;
}

JNIEXPORT jboolean JNICALL XV(jniTurnPage)(JNIEnv *env, jobject self, jboolean next, jboolean dir) {
    if (!XV(jniCheckTurnPage)(env, self, next)) return JNI_FALSE;
    if (next) {
        if (B.cur.top + B.lpp < B.ch[B.cur.ch].nlines) B.cur.top += B.lpp;
        else { B.cur.ch++; B.cur.top = 0; }
    } else if (B.cur.top > 0) {
        B.cur.top = B.cur.top > B.lpp ? B.cur.top - B.lpp : 0;
    } else {
        B.cur.ch--;
        B.cur.top = (B.ch[B.cur.ch].nlines - 1) / B.lpp * B.lpp;
    }
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniMoveLine)(JNIEnv *env, jobject self, jboolean next, jboolean dir) {
    if (!B.open) return JNI_FALSE;
    Chapter *c = &B.ch[B.cur.ch];
    if (next) {
        if (B.cur.top + 1 < c->nlines) B.cur.top++;
        else if (B.cur.ch + 1 < B.nch) { B.cur.ch++; B.cur.top = 0; }
        else return JNI_FALSE;
    } else {
        if (B.cur.top > 0) B.cur.top--;
        else if (B.cur.ch > 0) { B.cur.ch--; B.cur.top = B.ch[B.cur.ch].nlines - 1; }
        else return JNI_FALSE;
    }
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniGetContentDirection)(JNIEnv *env, jobject self, jboolean v) {
    return B.open ? (jboolean) B.vertical : v;
}

JNIEXPORT jboolean JNICALL XV(jniGetXmdfStringDir)(JNIEnv *env, jobject self) { return (jboolean) B.vertical; }

JNIEXPORT jboolean JNICALL XV(jniJumpRate)(JNIEnv *env, jobject self, jint rate) {
    if (!B.open) return JNI_FALSE;
    if (rate < 0) rate = 0;
    if (rate >= 100) {
        B.cur.ch = B.nch - 1;
        B.cur.top = (B.ch[B.cur.ch].nlines - 1) / B.lpp * B.lpp;
    } else {
        long target = totalChars() * rate / 100;
        int ch = 0;
        while (ch < B.nch - 1 && target >= B.ch[ch].n) { target -= B.ch[ch].n; ch++; }
        gotoOffset(ch, (int) target);
    }
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL XV(jniGetCurrentRate)(JNIEnv *env, jobject self) { return currentRate(); }

JNIEXPORT jint JNICALL XV(jniGetBookmarkRate)(JNIEnv *env, jobject self, jlong flow, jlong off) {
    if (!B.open || flow < 1 || flow > B.nch) return 0;
    return rateOf((int) flow - 1, (int) off);
}

JNIEXPORT jobject JNICALL XV(jniheadPageBookmark)(JNIEnv *env, jobject self) {
    return B.open ? newBookmarkInfo(env, B.cur.ch, pageStart()) : NULL;
}

JNIEXPORT jobject JNICALL XV(jniendPageBookmark)(JNIEnv *env, jobject self) {
    return B.open ? newBookmarkInfo(env, B.cur.ch, pageEnd()) : NULL;
}

JNIEXPORT jboolean JNICALL XV(jniSetWindowRect)(JNIEnv *env, jobject self, jint x, jint y, jint w, jint h) {
    if (!B.open) return JNI_FALSE;
    int off = pageStart();
    B.w = w; B.h = h;
    layout();
    gotoOffset(B.cur.ch, off);
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniSetCharInfo)(JNIEnv *env, jobject self, jboolean vertical, jint fontSize,
        jint lineHeight, jint letterSpace, jint mt, jint mb, jint ml, jint mr, jstring font, jboolean ruby,
        jint fg, jint bg, jstring bgImage, jint flag) {
    if (!B.open) return JNI_FALSE;
    int off = pageStart();
    applySettings(vertical, fontSize, lineHeight, letterSpace, mt, mb, ml, mr, fg, bg);
    layout();
    gotoOffset(B.cur.ch, off);
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniGetCharInfo)(JNIEnv *env, jobject self) {
    if (!B.open) return JNI_FALSE;
    callView(env, "changeCharInfoCallback", "(ZIZ)V", (jboolean) B.vertical, B.fontSize, JNI_TRUE);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniGetMenuEnableItem)(JNIEnv *env, jobject self) {
    callView(env, "getMenuEnableItemCallback", "(ZZ)V", JNI_TRUE, JNI_TRUE);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniBookRedraw)(JNIEnv *env, jobject self) { drawPage(env); return (jboolean) B.open; }
JNIEXPORT jboolean JNICALL XV(jniBookPause)(JNIEnv *env, jobject self) { return (jboolean) B.open; }
JNIEXPORT jboolean JNICALL XV(jniBookResume)(JNIEnv *env, jobject self) { return (jboolean) B.open; }

/* ---------------------------------------------------------------- search */

static int matchAt(Chapter *c, int off, const jchar *s, int n, int cs) {
    if (off + n > c->n) return 0;
    for (int i = 0; i < n; i++) {
        jchar a = c->text[off + i], b = s[i];
        if (!cs && a < 128 && b < 128) {
            if (a >= 'A' && a <= 'Z') a += 32;
            if (b >= 'A' && b <= 'Z') b += 32;
        }
        if (a != b) return 0;
    }
    return 1;
}

JNIEXPORT jboolean JNICALL XV(jniSearchBody)(JNIEnv *env, jobject self, jstring jtext, jboolean forward, jboolean cs) {
    if (!B.open || !jtext) return JNI_FALSE;
    int n = (*env)->GetStringLength(env, jtext);
    if (n == 0) return JNI_FALSE;
    const jchar *s = (*env)->GetStringChars(env, jtext, NULL);
    long total = totalChars();
    long from;
    if (B.hitLen > 0) from = globalPos(B.hitCh, B.hitStart) + (forward ? 1 : -1);
    else from = forward ? globalPos(B.cur.ch, pageStart()) : globalPos(B.cur.ch, pageEnd());
    int found = 0;
    for (long g = from; g >= 0 && g < total; g += forward ? 1 : -1) {
        long rest = g; int ch = 0;
        while (ch < B.nch - 1 && rest >= B.ch[ch].n) { rest -= B.ch[ch].n; ch++; }
        if (matchAt(&B.ch[ch], (int) rest, s, n, cs)) {
            B.hitCh = ch; B.hitStart = (int) rest; B.hitLen = n;
            gotoOffset(ch, (int) rest);
            found = 1;
            break;
        }
    }
    (*env)->ReleaseStringChars(env, jtext, s);
    if (found) drawPage(env);
    return (jboolean) found;
}

JNIEXPORT jboolean JNICALL XV(jniSearchEnd)(JNIEnv *env, jobject self) {
    B.hitLen = 0;
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniCheckSearchEnable)(JNIEnv *env, jobject self) { return (jboolean) B.open; }

/* ---------------------------------------------------------------- history and index */

JNIEXPORT jboolean JNICALL XV(jniHistoryBackEnable)(JNIEnv *env, jobject self) { return B.nback > 0; }
JNIEXPORT jboolean JNICALL XV(jniHistoryForwardEnable)(JNIEnv *env, jobject self) { return B.nfwd > 0; }

JNIEXPORT jboolean JNICALL XV(jniHistoryBack)(JNIEnv *env, jobject self) {
    if (!B.open || B.nback == 0) return JNI_FALSE;
    B.fwd[B.nfwd++] = B.cur;
    B.cur = B.back[--B.nback];
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniHistoryForward)(JNIEnv *env, jobject self) {
    if (!B.open || B.nfwd == 0) return JNI_FALSE;
    B.back[B.nback++] = B.cur;
    B.cur = B.fwd[--B.nfwd];
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniRateJumpHistory)(JNIEnv *env, jobject self) {
    if (!B.open) return JNI_FALSE;
    pushHistory();
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniHasIndex)(JNIEnv *env, jobject self) {
    for (int i = 0; i < B.nch; i++) if (B.ch[i].titleLen > 0) return JNI_TRUE;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL IA(jniCreateIndex)(JNIEnv *env, jobject self) {
    if (!B.open) return JNI_FALSE;
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID cb = (*env)->GetMethodID(env, cls, "createIndexCallback", "(I[CI)V");
    for (int i = 0; i < B.nch; i++) {
        jcharArray t = (*env)->NewCharArray(env, B.ch[i].titleLen);
        (*env)->SetCharArrayRegion(env, t, 0, B.ch[i].titleLen, B.ch[i].text);
        (*env)->CallVoidMethod(env, self, cb, i + 1, t, rateOf(i, 0));
        (*env)->DeleteLocalRef(env, t);
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL IA(jniIndexJump)(JNIEnv *env, jobject self, jint flowIndex) {
    if (!B.open || flowIndex < 1 || flowIndex > B.nch) return JNI_FALSE;
    pushHistory();
    gotoOffset(flowIndex - 1, 0);
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL IA(jniMarkerJump)(JNIEnv *env, jobject self, jlong flowID, jlong flowIndex, jlong start,
        jlong end, jstring marker, jlong position, jint r, jint g, jint b) {
    if (!B.open || flowIndex < 1 || flowIndex > B.nch) return JNI_FALSE;
    pushHistory();
    gotoOffset((int) flowIndex - 1, (int) start);
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jobject JNICALL IA(jniGetIndexGaijiImage)(JNIEnv *env, jobject self, jstring s, jint zoom) {
    return NULL; /* the stand-in format has no gaiji */
}

/* ---------------------------------------------------------------- bookmarks */

JNIEXPORT jobject JNICALL SB(jniGetBookmark)(JNIEnv *env, jobject self) {
    return B.open ? newBookmarkInfo(env, B.cur.ch, pageStart()) : NULL;
}

JNIEXPORT jboolean JNICALL SB(jniBookmarkJump)(JNIEnv *env, jobject self, jlong flowID, jlong charID, jint wordID,
        jint blockNo, jlong offset, jstring siori, jint secDir, jint secClip, jstring top, jstring word,
        jstring name, jstring password, jlong flowIndex, jstring param, jboolean quick) {
    if (!B.open || flowID < 1 || flowID > B.nch) return JNI_FALSE;
    pushHistory();
    gotoOffset((int) flowID - 1, (int) offset);
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL SM(jniGetSyncmarkRate)(JNIEnv *env, jclass cls, jlong flow, jlong off) {
    if (!B.open || flow < 1 || flow > B.nch) return 0;
    return rateOf((int) flow - 1, (int) off);
}

/* A legacy reading state (.udt) in the stand-in's own plain form: "XMDF-UDT 1", then "flow: N",
 * "offset: N" and "rate: N" header lines. Anything else holds no reading state. */
JNIEXPORT jobject JNICALL SM(jnigetUdtDataInfo)(JNIEnv *env, jclass cls, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    char *buf = readFile(p, NULL);
    (*env)->ReleaseStringUTFChars(env, path, p);
    char flow[32], off[32], rate[32];
    if (!buf || strncmp(buf, "XMDF-UDT 1", 10) != 0 || !header(buf, "flow", flow, sizeof flow)
            || !header(buf, "offset", off, sizeof off)) {
        free(buf);
        return NULL;
    }
    jclass bc = (*env)->FindClass(env, PKG "viewer/BookmarkInfo");
    jobject o = (*env)->NewObject(env, bc, (*env)->GetMethodID(env, bc, "<init>", "()V"));
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, bc, "flowID", "J"), atol(flow));
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, bc, "flowIndex", "J"), atol(flow));
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, bc, "offset", "J"), atol(off));
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, bc, "rate", "I"),
            header(buf, "rate", rate, sizeof rate) ? atoi(rate) : 0);
    free(buf);
    return o;
}

/* ---------------------------------------------------------------- pointer, links and media */

JNIEXPORT jboolean JNICALL XV(jniPointerPress)(JNIEnv *env, jobject self, jint x, jint y) {
    B.pressObj = B.open ? objectAt(x, y) : -1;
    return B.pressObj >= 0;
}

JNIEXPORT jboolean JNICALL XV(jniPointerMove)(JNIEnv *env, jobject self, jint x, jint y) { return JNI_FALSE; }

JNIEXPORT jboolean JNICALL XV(jniPointerRelease)(JNIEnv *env, jobject self, jint x, jint y) {
    int o = B.open ? objectAt(x, y) : -1;
    int pressed = B.pressObj;
    B.pressObj = -1;
    if (o < 0 || o != pressed) return JNI_FALSE;
    Obj *ob = &B.obj[o];
    switch (ob->kind) {
    case OBJ_LINK:
        if (ob->arg[0] == '#') {
            int flow = atoi(ob->arg + 1);
            if (flow < 1 || flow > B.nch) return JNI_FALSE;
            pushHistory();
            gotoOffset(flow - 1, 0);
            drawPage(env);
        } else if (strncmp(ob->arg, "mailto:", 7) == 0) {
            callView(env, "mailtoCallback", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, ob->arg));
        } else if (strncmp(ob->arg, "tel:", 4) == 0) {
            callView(env, "telCallback", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, ob->arg));
        } else {
            callView(env, "urlCallback", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, ob->arg));
        }
        return JNI_TRUE;
    case OBJ_SOUND:
        callView(env, "soundControlCallback", "(Ljava/lang/String;II)V", (*env)->NewStringUTF(env, ob->arg),
                B.cur.ch + 1, 0);
        return JNI_TRUE;
    case OBJ_MOVIE: {
        char path[2048]; long n = 0;
        snprintf(path, sizeof path, "%s/%s", B.dir, ob->arg);
        char *buf = readFile(path, &n);
        free(buf);
        callView(env, "movieControlCallback", "(Ljava/lang/String;II)V", (*env)->NewStringUTF(env, ob->arg), (jint) n, 0);
        return JNI_TRUE;
    }
    case OBJ_VIBRATE:
        callView(env, "vibrationControlCallback", "(IZ)V", ob->n1, JNI_TRUE);
        return JNI_TRUE;
    case OBJ_BACKLIGHT:
        callView(env, "backlightControlCallback", "(IIIZ)V", 0, ob->n1, ob->n2, JNI_TRUE);
        return JNI_TRUE;
    default:
        return JNI_FALSE;
    }
}

JNIEXPORT jboolean JNICALL XV(jniPointerIsImage)(JNIEnv *env, jobject self, jint x, jint y) {
    int o = B.open ? objectAt(x, y) : -1;
    return o >= 0 && B.obj[o].kind == OBJ_IMAGE;
}

JNIEXPORT jbyteArray JNICALL XV(jniGetPointerImageData)(JNIEnv *env, jobject self, jint x, jint y) {
    int o = B.open ? objectAt(x, y) : -1;
    return o >= 0 && B.obj[o].kind == OBJ_IMAGE ? fileBytes(env, B.obj[o].arg) : NULL;
}

JNIEXPORT jbyteArray JNICALL XV(jniGetContentsResource)(JNIEnv *env, jobject self, jstring jname, jint size) {
    if (!B.open || !jname) return NULL;
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    jbyteArray a = strstr(name, "..") ? NULL : fileBytes(env, name);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return a;
}

JNIEXPORT jboolean JNICALL XV(jniIsOnMask)(JNIEnv *env, jobject self, jint x, jint y) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL XV(jniActiveStatus)(JNIEnv *env, jobject self) { return (jboolean) B.decoding; }
JNIEXPORT jboolean JNICALL XV(jniStopDecode)(JNIEnv *env, jobject self) { cancelDecode(env); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL XV(jniIsComicFlow)(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jint JNICALL XV(jniGetStatus)(JNIEnv *env, jobject self) { return B.status; }
JNIEXPORT jint JNICALL XV(jniGetDisplayStatus)(JNIEnv *env, jobject self) { return 0; }

/* ---------------------------------------------------------------- text selection and marks */

static void selectTo(int off) {
    B.selStart = off < B.selAnchor ? off : B.selAnchor;
    B.selEnd = off < B.selAnchor ? B.selAnchor : off;
}

JNIEXPORT jboolean JNICALL CS(jniGetPointerstatus)(JNIEnv *env, jobject self, jboolean change, jint x, jint y) {
    return B.open && charAt(x, y) >= 0;
}

JNIEXPORT jboolean JNICALL CS(jniCharselmodeStart)(JNIEnv *env, jobject self) {
    if (!B.open) return JNI_FALSE;
    B.status = 6;
    B.selActive = 0;
    return JNI_TRUE;
}

JNIEXPORT jobject JNICALL XV(jniMarkPointerPress)(JNIEnv *env, jobject self, jint x, jint y) {
    int off = B.status == 6 ? charAt(x, y) : -1;
    if (off < 0) return NULL;
    B.selActive = 1; B.selCh = B.cur.ch; B.selAnchor = B.selStart = B.selEnd = off;
    drawPage(env);
    return newPointerInfo(env);
}

JNIEXPORT jobject JNICALL XV(jniMarkPointerMove)(JNIEnv *env, jobject self, jint x, jint y) {
    if (B.status != 6 || !B.selActive) return NULL;
    int off = charAt(x, y);
    if (off >= 0) { selectTo(off); drawPage(env); }
    return newPointerInfo(env);
}

JNIEXPORT jobject JNICALL XV(jniMarkReSelectMove)(JNIEnv *env, jobject self, jint x, jint y) {
    return XV(jniMarkPointerMove)(env, self, x, y);
}

JNIEXPORT jobject JNICALL XV(jniMarkPointerRelease)(JNIEnv *env, jobject self, jint x, jint y) {
    if (B.status != 6) return NULL;
    if (B.selActive) {
        int off = charAt(x, y);
        if (off >= 0) selectTo(off);
        drawPage(env);
    }
    return newPointerInfo(env);
}

JNIEXPORT jobject JNICALL CS(jniChangeCharselrange)(JNIEnv *env, jobject self, jboolean startChange, jint x, jint y) {
    if (B.status != 6 || !B.selActive) return NULL;
    int off = charAt(x, y);
    if (off >= 0) {
        B.selAnchor = startChange ? B.selEnd : B.selStart;
        selectTo(off);
        drawPage(env);
    }
    return newPointerInfo(env);
}

JNIEXPORT jboolean JNICALL XV(jniClearcharsel)(JNIEnv *env, jclass cls) {
    B.selActive = 0;
    if (B.open) B.status = 1;
    drawPage(env);
    return JNI_TRUE;
}

JNIEXPORT jobject JNICALL XV(jniMarkCreate)(JNIEnv *env, jobject self, jlong flowIndex, jlong start, jlong end) {
    if (!B.open || flowIndex < 1 || flowIndex > B.nch || start < 0 || end < start) return NULL;
    return newMarkInfo(env, (int) flowIndex, start, end, B.mr_, B.mg_, B.mb_);
}

JNIEXPORT jboolean JNICALL XV(jniSetmarkColor)(JNIEnv *env, jobject self, jint r, jint g, jint b) {
    B.mr_ = r & 0xFF; B.mg_ = g & 0xFF; B.mb_ = b & 0xFF;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniCreateMarkdraw)(JNIEnv *env, jobject self, jlong flowIndex, jlong start, jlong end) {
    if (B.nmarks >= MAXMARK) return JNI_FALSE;
    B.marks[B.nmarks++] = (Mark) {(int) flowIndex, start, end, B.mr_, B.mg_, B.mb_};
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL XV(jniAllMarkClear)(JNIEnv *env, jclass cls) { B.nmarks = 0; return JNI_TRUE; }

JNIEXPORT jboolean JNICALL XV(jniMarkClear)(JNIEnv *env, jclass cls, jlong flowID, jlong flowIndex, jlong start,
        jlong end, jstring marker, jlong position, jint r, jint g, jint b) {
    for (int i = 0; i < B.nmarks; i++) {
        if (B.marks[i].flow == flowIndex && B.marks[i].start == start && B.marks[i].end == end) {
            B.marks[i] = B.marks[--B.nmarks];
            drawPage(env);
            return JNI_TRUE;
        }
    }
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL XV(jniMarkRedraw)(JNIEnv *env, jobject self) { drawPage(env); return 0; }

JNIEXPORT jobject JNICALL CS(jniGetUserMark)(JNIEnv *env, jobject self, jint x, jint y) {
    int off = B.open ? charAt(x, y) : -1;
    for (int i = 0; off >= 0 && i < B.nmarks; i++) {
        Mark *m = &B.marks[i];
        if (m->flow == B.cur.ch + 1 && off >= m->start && off <= m->end)
            return newMarkInfo(env, m->flow, m->start, m->end, m->r, m->g, m->b);
    }
    return newMarkInfo(env, 0, 0, 0, 0, 0, 0);
}

JNIEXPORT jobject JNICALL CS(jniMarkReSelect)(JNIEnv *env, jobject self, jlong flowID, jlong flowIndex, jlong start,
        jlong end, jstring marker, jlong position, jint r, jint g, jint b) {
    if (!B.open || flowIndex != B.cur.ch + 1) return NULL;
    int x, y, w, h;
    if (!rectOfOffset((int) start, &x, &y, &w, &h)) return NULL;
    B.selActive = 1; B.selCh = B.cur.ch; B.selAnchor = B.selStart = (int) start; B.selEnd = (int) end;
    jobject info = newPointerInfo(env);
    B.selActive = 0;
    return info;
}

JNIEXPORT jobject JNICALL XV(jniGetMarkRect)(JNIEnv *env, jobject self, jlong flowID, jlong flowIndex, jlong start,
        jlong end, jstring marker, jlong position, jint r, jint g, jint b) {
    if (!B.open || flowIndex != B.cur.ch + 1) return NULL;
    int l = B.w, t = B.h, rr = 0, bb = 0, found = 0;
    for (long off = start; off <= end; off++) {
        int x, y, w, h;
        if (rectOfOffset((int) off, &x, &y, &w, &h)) {
            found = 1;
            if (x < l) l = x;
            if (y < t) t = y;
            if (x + w > rr) rr = x + w;
            if (y + h > bb) bb = y + h;
        }
    }
    if (!found) return NULL;
    jclass cls = (*env)->FindClass(env, PKG "config/custom/CustomRect");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(IIIIII)V"), l, t, rr, bb, 0, 0);
}

/* ---------------------------------------------------------------- platform services */

/* The engine timer, every 50 ms: steps each @gif whose frames are all in after its frame's delay. */
JNIEXPORT jboolean JNICALL DM(jniExecTimerEvent)(JNIEnv *env, jobject self) {
    int shown = 0;
    for (int oi = 0; B.open && oi < B.nobj; oi++) {
        Obj *o = &B.obj[oi];
        if (o->kind != OBJ_GIF || o->nfr < 2 || !o->fr[o->nfr - 1].done) continue;
        o->elapsed += 50;
        if (o->elapsed < o->fr[o->cur].delay) continue;
        o->elapsed = 0;
        o->cur = (o->cur + 1) % o->nfr;
        shown |= onPage(oi);
    }
    if (shown) drawPage(env);
    return JNI_TRUE;
}

/* A frame decoded by the viewer (handle: the open it was asked for; info: object and frame). */
JNIEXPORT jboolean JNICALL DM(jniAsyncDecodeImageComplete)(JNIEnv *env, jobject self, jlong info, jint result,
        jint handle, jint w, jint h, jintArray data) {
    int oi = (int) (info >> 16), f = (int) (info & 0xFFFF);
    if (!B.open || handle != gOpenCount || oi >= B.nobj || f >= B.obj[oi].nfr) return JNI_FALSE;
    B.decoding = 0;
    Frame *fr = &B.obj[oi].fr[f];
    fr->done = 1;
    if (result == 0 && data && w > 0 && h > 0 && (*env)->GetArrayLength(env, data) >= w * h) {
        fr->px = malloc(sizeof(int) * w * h);
        (*env)->GetIntArrayRegion(env, data, 0, w * h, fr->px);
        fr->w = w; fr->h = h;
    }
    if (onPage(oi)) drawPage(env);
    else requestDecode(env);
    return JNI_TRUE;
}
