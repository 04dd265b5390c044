/*
 * Stand-in for the native layout engine "mecl" (libmecl), used by jp.co.dalvozo.mecl.MeCL.
 * It is not the real engine: it reads an extracted book folder in the viewer's book form, the one
 * the EPUB import writes (jp.co.dalvozo.epub.EpubBookWriter), and lays its text out in horizontal
 * lines of equal cells, so that the viewer's code can run.
 *
 * Book folder read by this stand-in (tables UTF-16 with a byte-order mark, two header lines):
 *   versionInfo.txt   "major.minor.maker..." - majors 1 and 2 are read, others are refused
 *   bookInfo.tbl      the bookInfo columns (name, kana, authors, publisher, keyword, target,
 *                     genre, cover, thumbnail, idType, id, ...); idType "shop": the book opens only
 *                     with its id as the access key; idType "user": the book is bound to a user
 *                     whose key is not held here, so the user id reads -1.
 *   contents.tbl      "name<TAB>folder" per content
 *   <folder>/Text/aText.dat the text, UTF-16LE; text positions are byte offsets into this file.
 *                     Line ends in the file are not text. Tags: <BR /> line break, <KP /> page
 *                     break, <SP .../> a space, <HSRT> running head and <RT> ruby (not laid out),
 *                     <A href="..">..</A> a link (http/https 2, tel 3, mailto 4, a file of
 *                     Audio/audio.tbl 6, type="noteref" 7 as "note:href", a file of
 *                     Video/video.tbl 8, "svglink:<label>" 9 (this stand-in's mark for an
 *                     image's link areas, which the viewer finds by the label in
 *                     Info/link_svg.tbl), else 1 with the label; a link around an image covers
 *                     the image), <IMG src=".."/> an image and
 *                     <AUDIO src="..">..</AUDIO> of a file in Video/video.tbl a video, each on a
 *                     sheet of its own; other <AUDIO src=".."> a sound button in the text. Media
 *                     are named by their original names from the folder's table.
 *                     <WPAGE src=".."/> is this stand-in's own mark for a web page sheet (the
 *                     viewer finds it under <folder>/Html). Other tags are skipped; "\" escapes.
 *   <folder>/Info/link_m.tbl the table of contents (label, text pointer, title); link_h.tbl the
 *                     labels that links jump to.
 * Sheets are numbered from 1; a sheet starts just after the previous sheet's last character (the
 * first sheet at the start of the laid-out range), so a position between two characters, such as
 * the tags before a sheet's first character, belongs to the sheet of the next one.
 * Protected files begin with "MCRY"; no key for them is held, so decrypting them is refused, as is
 * the conversion of legacy books, and a book whose text is protected does not open (as a book
 * whose key is refused).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <unistd.h>

#define MAXC 32
#define NINFO 19

typedef struct { int start, end, type; jchar *target; int tlen; } Anchor;
typedef struct { int pos; jchar *label; int llen; } Label;
typedef struct { int pos; int kind; char file[512]; } Object; /* kind 0 image, 1 web page, 2 audio (inline), 3 video */

/* Positions of Anchor, Object and Sheet are character indexes; tpos maps them to text positions. */
typedef struct {
    char dir[256];
    jchar *name; int nlen;
    jchar *text; int *tpos; unsigned char *brk; int len, size;
    Anchor *anchors; int nanchors;
    Label *heads; int nheads;
    Object *objs; int nobjs;
} Content;

typedef struct { int start, end, obj; } Sheet; /* obj >= 0: the sheet shows that object */

typedef struct {
    char root[1024];
    jchar *info[NINFO]; int infolen[NINFO];
    char version[64];
    int userId;
    Content c[MAXC]; int nc; int cur;
    int r0, r1; /* the laid-out range of the current content, character indexes */
    int width, height, viewerType, cjk, disableMihiraki, disableLink, platform;
    int linkColor, urlColor, otherColor;
    int bookform[14];
    Sheet *sheets; int nsheets; int sheet;
} Eng;

/* ---- files and UTF-16 text ---------------------------------------------------------------- */

static unsigned char *read_file(const char *path, long *size) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *b = malloc(n + 2);
    if (fread(b, 1, n, f) != (size_t) n) { fclose(f); free(b); return NULL; }
    fclose(f);
    b[n] = b[n + 1] = 0;
    *size = n;
    return b;
}

/* Decodes UTF-16 (BOM, big-endian without one) into jchars, dropping '\r'. */
static jchar *read_utf16(const char *path, int *len) {
    long n;
    unsigned char *b = read_file(path, &n);
    if (!b) return NULL;
    int be = 1, i = 0;
    if (n >= 2 && b[0] == 0xFF && b[1] == 0xFE) { be = 0; i = 2; }
    else if (n >= 2 && b[0] == 0xFE && b[1] == 0xFF) { i = 2; }
    jchar *t = malloc(sizeof(jchar) * (n / 2 + 1));
    int k = 0;
    for (; i + 1 < n; i += 2) {
        jchar ch = be ? (b[i] << 8 | b[i + 1]) : (b[i + 1] << 8 | b[i]);
        if (ch != '\r') t[k++] = ch;
    }
    free(b);
    *len = k;
    return t;
}

static void path_join(char *out, const char *root, const char *rel) {
    if (rel[0] == '/') snprintf(out, 1024, "%s", rel);
    else snprintf(out, 1024, "%s/%s", root, rel);
}

static jchar *dup16(const jchar *s, int n) {
    jchar *d = malloc(sizeof(jchar) * (n + 1));
    memcpy(d, s, sizeof(jchar) * n);
    return d;
}

static void to_ascii(const jchar *s, int n, char *out, int max) {
    int k = 0;
    for (int i = 0; i < n && k < max - 1; i++) out[k++] = s[i] < 128 ? (char) s[i] : '_';
    out[k] = 0;
}

/* UTF-8 of characters of the basic plane, as NewStringUTF reads it. */
static void to_utf8(const jchar *s, int n, char *out, int max) {
    int k = 0;
    for (int i = 0; i < n; i++) {
        jchar ch = s[i];
        if (ch < 0x80 && ch > 0) { if (k + 1 >= max) break; out[k++] = (char) ch; }
        else if (ch < 0x800) { if (k + 2 >= max) break; out[k++] = 0xC0 | ch >> 6; out[k++] = 0x80 | (ch & 0x3F); }
        else { if (k + 3 >= max) break; out[k++] = 0xE0 | ch >> 12; out[k++] = 0x80 | (ch >> 6 & 0x3F); out[k++] = 0x80 | (ch & 0x3F); }
    }
    out[k] = 0;
}

/* Splits line `line` (0-based, after the 2 header lines) of a table into tab fields. */
static int table_row(const jchar *t, int len, int row, const jchar **f, int *fl, int maxf) {
    int line = 0, i = 0;
    while (i < len && line < row + 2) { if (t[i] == '\n') line++; i++; }
    if (i >= len) return 0;
    int n = 0, s = i;
    for (; i <= len; i++) {
        if (i == len || t[i] == '\t' || t[i] == '\n') {
            if (n < maxf) { f[n] = t + s; fl[n] = i - s; n++; }
            if (i == len || t[i] == '\n') break;
            s = i + 1;
        }
    }
    return n;
}

static int eq_ascii(const jchar *s, int n, const char *a) {
    if ((int) strlen(a) != n) return 0;
    for (int i = 0; i < n; i++) if (s[i] != (jchar) a[i]) return 0;
    return 1;
}

/* Column col of the first row of table `rel` (under the book folder) whose first column is key;
   its length, or -1 when the table or the row is missing. */
static int table_find(Eng *e, const char *rel, const jchar *key, int klen, int col, jchar *out, int max) {
    char p[1024];
    int n, found = -1;
    path_join(p, e->root, rel);
    jchar *t = read_utf16(p, &n);
    if (!t) return -1;
    const jchar *f[8]; int fl[8];
    for (int r = 0, m; (m = table_row(t, n, r, f, fl, 8)) > 0; r++) {
        if (m > col && fl[0] == klen && memcmp(f[0], key, sizeof(jchar) * klen) == 0) {
            found = fl[col] < max ? fl[col] : max;
            memcpy(out, f[col], sizeof(jchar) * found);
            break;
        }
    }
    free(t);
    return found;
}

/* ---- reading a content's text with its tags ----------------------------------------------- */

static int tag_is(const jchar *s, int n, const char *name) {
    int l = strlen(name);
    if (n < l || (n > l && s[l] != ' ' && s[l] != '/' && s[l] != '\t')) return 0;
    for (int i = 0; i < l; i++) if ((s[i] & ~0x20) != name[i]) return 0;
    return 1;
}

/* The value of attribute `name` in the tag text s (backslash escapes undone); its length or -1. */
static int attr(const jchar *s, int n, const char *name, jchar *out, int max) {
    int l = strlen(name);
    for (int i = 1; i + l + 1 < n; i++) {
        if (s[i - 1] != ' ' || s[i + l] != '=' || s[i + l + 1] != '"' || !eq_ascii(s + i, l, name)) continue;
        int k = 0;
        for (int j = i + l + 2; j < n && s[j] != '"' && k < max; j++) {
            if (s[j] == '\\' && j + 1 < n) j++;
            out[k++] = s[j];
        }
        return k;
    }
    return -1;
}

static int starts(const jchar *s, int n, const char *a) {
    int l = strlen(a);
    return n >= l && eq_ascii(s, l, a);
}

static void put(Content *c, jchar ch, int pos, int *brk) {
    c->text[c->len] = ch; c->tpos[c->len] = pos; c->brk[c->len] = *brk;
    *brk = 0;
    c->len++;
}

/* The original name of a media file `src` of the content's folder `dir` (Audio, Video, Image). */
static int media_name(Eng *e, Content *c, const char *dir, const jchar *src, int n, jchar *out) {
    char rel[512], low[16];
    int i = 0;
    for (; dir[i]; i++) low[i] = dir[i] | 0x20;
    low[i] = 0;
    snprintf(rel, sizeof rel, "%s/%s/%s.tbl", c->dir, dir, low);
    return table_find(e, rel, src, n, 1, out, 511);
}

static void add_object(Eng *e, Content *c, int kind, const char *dir, const jchar *src, int n, int pos, int *brk) {
    jchar orig[512];
    int m = dir ? media_name(e, c, dir, src, n, orig) : -1;
    Object *o = &c->objs[c->nobjs++];
    o->pos = c->len; o->kind = kind;
    to_utf8(m >= 0 ? orig : src, m >= 0 ? m : n, o->file, sizeof o->file);
    put(c, 0xFFFC, pos, brk);
}

static void close_anchor(Eng *e, Content *c, Anchor *a, const jchar *href, int n, int noteref) {
    jchar orig[512];
    int m;
    a->end = c->len - 1;
    if (a->end < a->start) return;
    if (noteref) { a->type = 7; a->target = malloc(sizeof(jchar) * (n + 5)); for (int i = 0; i < 5; i++) a->target[i] = "note:"[i];
                   memcpy(a->target + 5, href, sizeof(jchar) * n); a->tlen = n + 5; c->nanchors++; return; }
    if (starts(href, n, "http:") || starts(href, n, "https:")) a->type = 2;
    else if (starts(href, n, "tel:")) a->type = 3;
    else if (starts(href, n, "mailto:")) a->type = 4;
    else if (starts(href, n, "svglink:")) a->type = 9;
    else if ((m = media_name(e, c, "Audio", href, n, orig)) >= 0) { a->type = 6; href = orig; n = m; }
    else if ((m = media_name(e, c, "Video", href, n, orig)) >= 0) { a->type = 8; href = orig; n = m; }
    else a->type = 1;
    a->target = dup16(href, n); a->tlen = n;
    c->nanchors++;
}

static int is_protected(const unsigned char *b, long n) { return n >= 4 && memcmp(b, "MCRY", 4) == 0; }

/* Reads a content's text and contents; -1 when its text is protected. */
static int load_content(Eng *e, Content *c) {
    char p[1024], rel[512];
    snprintf(rel, sizeof rel, "%s/Text/aText.dat", c->dir);
    path_join(p, e->root, rel);
    long size;
    unsigned char *b = read_file(p, &size);
    if (b && is_protected(b, size)) { free(b); return -1; }
    int n = b ? size / 2 : 0;
    c->size = b ? size : 0;
    c->text = malloc(sizeof(jchar) * (n + 1));
    c->tpos = malloc(sizeof(int) * (n + 1));
    c->brk = malloc(n + 1);
    c->anchors = malloc(sizeof(Anchor) * (n + 1));
    c->objs = malloc(sizeof(Object) * (n + 1));
    jchar *s = malloc(sizeof(jchar) * (n + 1));
    for (int i = 0; i < n; i++) s[i] = b[2 * i] | b[2 * i + 1] << 8;
    free(b);
    int i = n > 0 && s[0] == 0xFEFF ? 1 : 0, hidden = 0, video = 0, brk = 0, noteref = 0, hlen = 0;
    jchar href[512], v[512];
    Anchor *open = NULL;
    while (i < n) {
        jchar ch = s[i];
        if (ch == '\r' || ch == '\n') { i++; continue; }
        if (ch == '\\' && i + 1 < n) { if (!hidden) put(c, s[i + 1], i * 2, &brk); i += 2; continue; }
        if (ch != '<') { if (!hidden) put(c, ch, i * 2, &brk); i++; continue; }
        int j = i + 1;
        while (j < n && s[j] != '>') j += s[j] == '\\' ? 2 : 1;
        const jchar *t = s + i + 1;
        int tl = j - i - 1, end = tl > 0 && t[0] == '/', pos = i * 2, m;
        if (end) { t++; tl--; }
        i = j + 1;
        if (tag_is(t, tl, "HSRT") || tag_is(t, tl, "RT")) { hidden += end ? -1 : 1; continue; }
        if (hidden) continue;
        if (tag_is(t, tl, "BR")) put(c, '\n', pos, &brk);
        else if (tag_is(t, tl, "SP")) put(c, ' ', pos, &brk);
        else if (tag_is(t, tl, "KP")) brk = 1;
        else if (tag_is(t, tl, "A") && !end) {
            open = &c->anchors[c->nanchors]; open->start = c->len;
            hlen = attr(t, tl, "href", href, 511);
            noteref = attr(t, tl, "type", v, 511) == 7 && eq_ascii(v, 7, "noteref");
            if (hlen < 0) open = NULL;
        } else if (tag_is(t, tl, "A") && open) { close_anchor(e, c, open, href, hlen, noteref); open = NULL; }
        else if (tag_is(t, tl, "AUDIO")) {
            if (end) { if (video) { video = 0; hidden--; } continue; }
            if ((m = attr(t, tl, "src", v, 511)) < 0) continue;
            jchar orig[512];
            if (media_name(e, c, "Video", v, m, orig) >= 0) {
                add_object(e, c, 3, "Video", v, m, pos, &brk);
                video = 1; hidden++;
            } else add_object(e, c, 2, "Audio", v, m, pos, &brk);
        }
        else if (tag_is(t, tl, "IMG") && (m = attr(t, tl, "src", v, 511)) >= 0) add_object(e, c, 0, "Image", v, m, pos, &brk);
        else if (tag_is(t, tl, "WPAGE") && (m = attr(t, tl, "src", v, 511)) >= 0) add_object(e, c, 1, NULL, v, m, pos, &brk);
    }
    free(s);

    /* The table of contents. */
    snprintf(rel, sizeof rel, "%s/Info/link_m.tbl", c->dir);
    path_join(p, e->root, rel);
    int tn;
    jchar *toc = read_utf16(p, &tn);
    if (!toc) return 0;
    const jchar *f[3]; int fl[3];
    c->heads = malloc(sizeof(Label) * (tn + 1));
    for (int r = 0; table_row(toc, tn, r, f, fl, 3) == 3; r++) {
        char num[16];
        to_ascii(f[1], fl[1], num, sizeof num);
        Label *h = &c->heads[c->nheads++];
        h->pos = atoi(num); h->label = dup16(f[2], fl[2]); h->llen = fl[2];
    }
    free(toc);
    return 0;
}

/* ---- text positions ------------------------------------------------------------------------- */

/* The first character at or after position p (len when there is none). */
static int idx_ceil(Content *c, int p) {
    int lo = 0, hi = c->len;
    while (lo < hi) { int mid = (lo + hi) / 2; if (c->tpos[mid] < p) lo = mid + 1; else hi = mid; }
    return lo;
}

/* The position of character i; past the end, the end of the text. */
static int tpos(Content *c, int i) { return i < 0 ? 0 : i < c->len ? c->tpos[i] : c->size; }

/* ---- layout --------------------------------------------------------------------------------- */

#define MARGIN 16

static int cell(Eng *e) {
    int size = e->bookform[6] > 0 ? e->bookform[6] : 100;
    int c = 24 * size / 100;
    return c < 4 ? 4 : c;
}
static int line_h(Eng *e) { return cell(e) * 3 / 2; }
static int cols(Eng *e) { int n = (e->width - 2 * MARGIN) / cell(e); return n < 1 ? 1 : n; }
static int rows(Eng *e) { int n = (e->height - 2 * MARGIN) / line_h(e); return n < 1 ? 1 : n; }

/* The object that fills a sheet of its own at character i; audio sits in the text as a button. */
static int obj_at(Content *c, int i) {
    for (int k = 0; k < c->nobjs; k++) if (c->objs[k].pos == i && c->objs[k].kind != 2) return k;
    return -1;
}

static void layout(Eng *e) {
    Content *c = &e->c[e->cur];
    free(e->sheets);
    e->sheets = malloc(sizeof(Sheet) * (c->len + 2));
    e->nsheets = 0;
    int i = e->r0, W = cols(e), H = rows(e);
    while (i < e->r1 || e->nsheets == 0) {
        Sheet *s = &e->sheets[e->nsheets++];
        s->start = i; s->obj = -1;
        int o = i < e->r1 ? obj_at(c, i) : -1;
        if (o >= 0) { s->obj = o; s->end = i; i++; continue; }
        int row = 0, col = 0;
        while (i < e->r1 && row < H) {
            if (i > s->start && (c->brk[i] || obj_at(c, i) >= 0)) break;
            if (c->text[i] == '\n') { row++; col = 0; i++; continue; }
            if (col == W) { row++; col = 0; if (row == H) break; }
            col++; i++;
        }
        s->end = i - 1;
        if (e->r1 <= e->r0) break;
    }
    if (e->sheet >= e->nsheets) e->sheet = e->nsheets - 1;   /* the current sheet stays one laid out */
}

/* The cell of character t on its sheet: column and row, or -1 for a line break or object. */
static int place(Eng *e, int sheet, int t, int *x, int *y) {
    Content *c = &e->c[e->cur];
    Sheet *s = &e->sheets[sheet];
    if (s->obj >= 0) return -1;
    int row = 0, col = 0, W = cols(e);
    for (int i = s->start; i <= s->end && i < c->len; i++) {
        if (c->text[i] == '\n') { if (i == t) return -1; row++; col = 0; continue; }
        if (col == W) { row++; col = 0; }
        if (i == t) { *x = MARGIN + col * cell(e); *y = MARGIN + row * line_h(e); return 0; }
        col++;
    }
    return -1;
}

/* The position a sheet starts at. */
static int sheet_top(Eng *e, int s) {
    Content *c = &e->c[e->cur];
    return s == 0 ? (e->r0 > 0 ? tpos(c, e->r0) : 0) : tpos(c, e->sheets[s - 1].end) + 2;
}

/* The sheet holding text position p: the sheet of the character at p or next after it (tags
   before a character go with it). */
static int sheet_of(Eng *e, int p) {
    int i = idx_ceil(&e->c[e->cur], p), s = 0;
    while (s + 1 < e->nsheets && e->sheets[s].end < i) s++;
    return s;
}

static Anchor *anchor_of(Content *c, int t) {
    for (int i = 0; i < c->nanchors; i++) if (t >= c->anchors[i].start && t <= c->anchors[i].end) return &c->anchors[i];
    return NULL;
}

static void char_data(Eng *e, int t, int x, int y, jint *d) {
    Content *c = &e->c[e->cur];
    Anchor *a = anchor_of(c, t);
    memset(d, 0, sizeof(jint) * 21);
    d[0] = c->tpos[t]; d[1] = c->text[t];
    d[4] = x; d[5] = y; d[6] = cell(e); d[7] = cell(e);
    d[8] = a ? (a->type == 2 ? e->urlColor : e->linkColor) : e->bookform[10];
    d[9] = 1;
    d[11] = 40;
    d[15] = e->bookform[0];
    d[18] = 1;
}

static int text_at(Eng *e, int sheet, int x, int y) {
    Content *c = &e->c[e->cur];
    if (sheet < 0 || sheet >= e->nsheets) return -1;
    Sheet *s = &e->sheets[sheet];
    for (int t = s->start; t <= s->end && t < c->len; t++) {
        int cx, cy;
        if (place(e, sheet, t, &cx, &cy) == 0 && x >= cx && x < cx + cell(e) && y >= cy && y < cy + line_h(e)) return t;
    }
    return -1;
}

/* ---- opening -------------------------------------------------------------------------------- */

static int open_book(Eng *e, const char *root, const char *key) {
    char p[1024];
    snprintf(e->root, sizeof e->root, "%s", root);
    int n;
    path_join(p, root, "versionInfo.txt");
    jchar *v = read_utf16(p, &n);
    if (v) {
        to_ascii(v, n, e->version, sizeof e->version);
        free(v);
        int major = atoi(e->version);
        if (major < 1 || major > 2) return -4;
    } else {
        strcpy(e->version, "1.0.0");
    }
    path_join(p, root, "contents.tbl");
    jchar *ct = read_utf16(p, &n);
    if (!ct) return -2;
    const jchar *f[2]; int fl[2];
    for (int r = 0; e->nc < MAXC && table_row(ct, n, r, f, fl, 2) == 2; r++) {
        Content *c = &e->c[e->nc++];
        c->name = dup16(f[0], fl[0]); c->nlen = fl[0];
        to_ascii(f[1], fl[1], c->dir, sizeof c->dir);
    }
    free(ct);
    if (e->nc == 0) return -2;
    path_join(p, root, "bookInfo.tbl");
    jchar *bi = read_utf16(p, &n);
    if (bi) {
        const jchar *g[NINFO]; int gl[NINFO];
        int m = table_row(bi, n, 0, g, gl, NINFO);
        for (int i = 0; i < m; i++) { e->info[i] = dup16(g[i], gl[i]); e->infolen[i] = gl[i]; }
        free(bi);
        if (m > 14 && eq_ascii(e->info[13], e->infolen[13], "shop")) {
            char id[128];
            to_ascii(e->info[14], e->infolen[14], id, sizeof id);
            if (!key || strcmp(key, id) != 0) return -3;
        }
        if (m > 13 && eq_ascii(e->info[13], e->infolen[13], "user")) e->userId = -1;
    }
    for (int i = 0; i < e->nc; i++) if (load_content(e, &e->c[i]) != 0) return -3;
    e->r1 = e->c[0].len;
    e->linkColor = 0x0000CC; e->urlColor = 0x0000CC; e->otherColor = 0x008000;
    e->bookform[6] = e->bookform[7] = 100;
    e->bookform[12] = 1;
    layout(e);
    return 0;
}
static Eng *E(jlong h) { return (Eng *) (intptr_t) h; }

#define FN(name) Java_jp_co_dalvozo_mecl_MeCL_##name

JNIEXPORT jint JNICALL FN(nOpen)(JNIEnv *env, jclass cls, jstring path, jint w, jint h, jint mode, jstring key, jlongArray out) {
    if (!path) return -2;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    const char *k = key ? (*env)->GetStringUTFChars(env, key, NULL) : NULL;
    Eng *e = calloc(1, sizeof(Eng));
    e->width = w; e->height = h;
    int rc = open_book(e, p, k);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (k) (*env)->ReleaseStringUTFChars(env, key, k);
    if (rc != 0) { free(e); return rc; }
    jlong hd = (jlong) (intptr_t) e;
    (*env)->SetLongArrayRegion(env, out, 0, 1, &hd);
    return 0;
}

JNIEXPORT void JNICALL FN(nRelease)(JNIEnv *env, jclass cls, jlong h) {
    Eng *e = E(h);
    for (int i = 0; i < e->nc; i++) {
        Content *c = &e->c[i];
        free(c->name); free(c->text); free(c->tpos); free(c->brk); free(c->objs);
        for (int j = 0; j < c->nanchors; j++) free(c->anchors[j].target);
        for (int j = 0; j < c->nheads; j++) free(c->heads[j].label);
        free(c->anchors); free(c->heads);
    }
    for (int i = 0; i < NINFO; i++) free(e->info[i]);
    free(e->sheets);
    free(e);
}

static int content_index(Eng *e, const char *dir) {
    const char *last = strrchr(dir, '/');
    const char *name = last && last[1] ? last + 1 : dir;
    for (int i = 0; i < e->nc; i++) if (strcmp(e->c[i].dir, name) == 0 || strcmp(e->c[i].dir, dir) == 0) return i;
    return -1;
}

/* A range (start < end) lays out only the text between those positions, each given 2 bytes (the
   text file's byte-order mark) further on; otherwise the whole text. */
JNIEXPORT jint JNICALL FN(nSetDataSource)(JNIEnv *env, jclass cls, jlong h, jstring uri, jint start, jint end) {
    Eng *e = E(h);
    const char *u = (*env)->GetStringUTFChars(env, uri, NULL);
    int i = content_index(e, u);
    (*env)->ReleaseStringUTFChars(env, uri, u);
    if (i < 0) return -1;
    e->cur = i; e->sheet = 0;
    Content *c = &e->c[i];
    e->r0 = start < end ? idx_ceil(c, start - 2) : 0;
    e->r1 = start < end ? idx_ceil(c, end - 2) : c->len;
    layout(e);
    return 0;
}

JNIEXPORT jint JNICALL FN(nInitializeDoc)(JNIEnv *env, jclass cls, jlong h, jint w, jint hh, jint mode) {
    Eng *e = E(h);
    if (w > 0 && hh > 0) { e->width = w; e->height = hh; }
    layout(e);
    return 0;
}

JNIEXPORT void JNICALL FN(nSetInt)(JNIEnv *env, jclass cls, jlong h, jint what, jint a, jint b) {
    Eng *e = E(h);
    switch (what) {
    case 0: if (a > 0 && b > 0 && (a != e->width || b != e->height)) { e->width = a; e->height = b; layout(e); } break;
    case 1: e->viewerType = a; break;
    case 2: e->platform = a; break;
    case 3: e->cjk = a; break;
    case 4: e->disableMihiraki = a; break;
    case 5: e->disableLink = a; break;
    }
}

JNIEXPORT void JNICALL FN(nSetLinkColors)(JNIEnv *env, jclass cls, jlong h, jint l, jint u, jint o) {
    Eng *e = E(h);
    e->linkColor = l; e->urlColor = u; e->otherColor = o;
}

JNIEXPORT jint JNICALL FN(nGetInt)(JNIEnv *env, jclass cls, jlong h, jint what, jint arg) {
    Eng *e = E(h);
    switch (what) {
    case 0: return e->nsheets;
    case 1: return e->userId;
    case 2: return 0;
    case 3: return e->width;
    case 4: return e->height;
    case 5: return sheet_of(e, arg) + 1;
    case 6: return arg >= 1 && arg <= e->nsheets ? sheet_top(e, arg - 1) : -1;
    case 7: { Content *c = &e->c[e->cur]; int i = idx_ceil(c, arg); return i < c->len && c->tpos[i] == arg ? c->text[i] : 0; }
    case 8: return 0;
    case 9: return 1;
    case 10: return e->linkColor;
    case 11: return e->nc;
    case 12: return arg >= 0 && arg < e->nc ? e->c[arg].size : 0;
    }
    return 0;
}

static jstring str16(JNIEnv *env, const jchar *s, int n) { return s ? (*env)->NewString(env, s, n) : NULL; }

JNIEXPORT jstring JNICALL FN(nGetString)(JNIEnv *env, jclass cls, jlong h, jint what, jint idx, jstring arg) {
    Eng *e = E(h);
    char a[1024] = "";
    if (arg) { const char *s = (*env)->GetStringUTFChars(env, arg, NULL); snprintf(a, sizeof a, "%s", s); (*env)->ReleaseStringUTFChars(env, arg, s); }
    switch (what) {
    case 0: return idx >= 0 && idx < NINFO ? str16(env, e->info[idx], e->infolen[idx]) : NULL;
    case 1: return idx >= 0 && idx < e->nc ? str16(env, e->c[idx].name, e->c[idx].nlen) : NULL;
    case 2: return idx >= 0 && idx < e->nc ? (*env)->NewStringUTF(env, e->c[idx].dir) : NULL;
    case 3: return (*env)->NewStringUTF(env, e->root);
    case 4: return idx == 0 ? (*env)->NewStringUTF(env, "default") : NULL;
    case 5: {
        char p[1024]; int n;
        path_join(p, e->root, a);
        jchar *t = read_utf16(p, &n);
        if (!t) return NULL;
        jstring r = str16(env, t, n); free(t); return r;
    }
    case 6: {
        int i = content_index(e, a);
        if (i < 0 || idx < 0 || idx >= e->c[i].nheads) return NULL;
        return str16(env, e->c[i].heads[idx].label, e->c[i].heads[idx].llen);
    }
    case 7: return (*env)->NewStringUTF(env, e->version);
    }
    return NULL;
}

JNIEXPORT jintArray JNICALL FN(nGetIntArray)(JNIEnv *env, jclass cls, jlong h, jint what) {
    jint fonts[2] = { 0, 1 };
    jint validity[14] = { 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1, 0, 1, 1 };
    /* direction, ruby, background, effect, search engine, 4 fonts, 3 size steps, char and line
       feed, line mode, colors (char, link, url, other), disable spread, column type and count */
    jint defaults[22] = { 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 2, 3, 0, 0, 0, 0, 0x0000CC, 0x0000CC, 0x008000, 1, 1, 1 };
    jint *src = what == 0 ? fonts : what == 1 ? validity : defaults;
    int n = what == 0 ? 2 : what == 1 ? 14 : 22;
    jintArray r = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, r, 0, n, src);
    return r;
}

JNIEXPORT jintArray JNICALL FN(nGetLinks)(JNIEnv *env, jclass cls, jlong h, jstring dir) {
    Eng *e = E(h);
    if (!dir) return NULL;
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    int i = content_index(e, d);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    if (i < 0 || e->c[i].nheads == 0) return NULL;
    jintArray r = (*env)->NewIntArray(env, e->c[i].nheads);
    for (int j = 0; j < e->c[i].nheads; j++) { jint p = e->c[i].heads[j].pos; (*env)->SetIntArrayRegion(env, r, j, 1, &p); }
    return r;
}

static jbyteArray bytes(JNIEnv *env, const unsigned char *b, long n) {
    jbyteArray r = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, r, 0, n, (const jbyte *) b);
    return r;
}

JNIEXPORT jbyteArray JNICALL FN(nGetFile)(JNIEnv *env, jclass cls, jlong h, jstring path) {
    Eng *e = E(h);
    if (!path || !e) return NULL;
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    char p[1024]; long n;
    path_join(p, e->root, s);
    (*env)->ReleaseStringUTFChars(env, path, s);
    unsigned char *b = read_file(p, &n);
    if (!b) return NULL;
    jbyteArray r = is_protected(b, n) ? NULL : bytes(env, b, n);
    free(b);
    return r;
}

JNIEXPORT jbyteArray JNICALL FN(nDecrypt)(JNIEnv *env, jclass cls, jbyteArray data) {
    long n = (*env)->GetArrayLength(env, data);
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    jbyteArray r = is_protected((unsigned char *) b, n) ? NULL : bytes(env, (unsigned char *) b, n);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return r;
}

JNIEXPORT jbyteArray JNICALL FN(nDecryptFile)(JNIEnv *env, jclass cls, jstring src, jstring dst) {
    const char *s = (*env)->GetStringUTFChars(env, src, NULL);
    long n;
    unsigned char *b = read_file(s, &n);
    (*env)->ReleaseStringUTFChars(env, src, s);
    if (!b || is_protected(b, n)) { free(b); return NULL; }
    if (dst) {
        const char *d = (*env)->GetStringUTFChars(env, dst, NULL);
        FILE *f = fopen(d, "wb");
        (*env)->ReleaseStringUTFChars(env, dst, d);
        if (!f) { free(b); return NULL; }
        fwrite(b, 1, n, f);
        fclose(f);
    }
    jbyteArray r = bytes(env, b, n);
    free(b);
    return r;
}

JNIEXPORT jboolean JNICALL FN(checkVersionCode)(JNIEnv *env, jclass cls) {
    /* This library and its Java face are built together, so their versions always match. */
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(convertMCC)(JNIEnv *env, jclass cls, jstring path, jint k1, jint k2) {
    /* Legacy books are protected with a key this stand-in does not hold. */
    return -1;
}

/* The original name of a stored file: its row in the folder's table (Audio/audio.tbl,
   Video/video.tbl, Image/image.tbl); else the name without ".dat". */
JNIEXPORT jstring JNICALL FN(getOriginalName)(JNIEnv *env, jclass cls, jstring root, jstring section, jstring reign, jstring name) {
    const char *r = (*env)->GetStringUTFChars(env, root, NULL);
    const char *s = (*env)->GetStringUTFChars(env, section, NULL);
    const char *g = (*env)->GetStringUTFChars(env, reign, NULL);
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    char p[1024], table[1024], orig[512] = "";
    snprintf(p, sizeof p, "%s/%s/%s/%s", r, s, g, n);
    size_t len = strlen(n), gl = strlen(g);
    snprintf(table, sizeof table, "%s/%s/%s/", r, s, g);
    for (size_t i = 0; i < gl; i++) { char lc[2] = { g[i] | 0x20, 0 }; strncat(table, lc, sizeof table - strlen(table) - 1); }
    strncat(table, ".tbl", sizeof table - strlen(table) - 1);
    if (access(p, R_OK) == 0) {
        Eng e = { 0 };
        jchar key[512], out[512];
        int k = (*env)->GetStringLength(env, name), m;
        if (k > 511) k = 511;
        (*env)->GetStringRegion(env, name, 0, k, key);
        if ((m = table_find(&e, table, key, k, 1, out, 511)) > 0) to_utf8(out, m, orig, sizeof orig);
    }
    if (!orig[0] && access(p, R_OK) == 0 && len > 4 && strcmp(n + len - 4, ".dat") == 0) {
        memcpy(orig, n, len - 4);
        orig[len - 4] = 0;
    }
    (*env)->ReleaseStringUTFChars(env, root, r);
    (*env)->ReleaseStringUTFChars(env, section, s);
    (*env)->ReleaseStringUTFChars(env, reign, g);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return orig[0] ? (*env)->NewStringUTF(env, orig) : NULL;
}

JNIEXPORT jint JNICALL FN(nAddFont)(JNIEnv *env, jclass cls, jlong h, jstring name, jstring path, jint w) {
    if (!path) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ok = access(p, R_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok ? 0 : -1;
}

JNIEXPORT jintArray JNICALL FN(nGetBookform)(JNIEnv *env, jclass cls, jlong h) {
    jintArray r = (*env)->NewIntArray(env, 14);
    (*env)->SetIntArrayRegion(env, r, 0, 14, E(h)->bookform);
    return r;
}

JNIEXPORT void JNICALL FN(nSetBookform)(JNIEnv *env, jclass cls, jlong h, jintArray data) {
    Eng *e = E(h);
    (*env)->GetIntArrayRegion(env, data, 0, 14, e->bookform);
    layout(e);
}

/* ---- sheets --------------------------------------------------------------------------------- */

static int count_chars(Eng *e, int sheet) {
    int n = 0, x, y;
    Sheet *s = &e->sheets[sheet];
    for (int t = s->start; t <= s->end; t++) if (place(e, sheet, t, &x, &y) == 0) n++;
    return n;
}

JNIEXPORT jint JNICALL FN(nComposite)(JNIEnv *env, jclass cls, jlong h, jint sheetNo, jint textNo, jintArray info) {
    Eng *e = E(h);
    int s = sheetNo >= 0 ? sheetNo - 1 : sheet_of(e, textNo);
    if (s < 0 || s >= e->nsheets) return -3;
    e->sheet = s;
    Sheet *sh = &e->sheets[s];
    Object *o = sh->obj >= 0 ? &e->c[e->cur].objs[sh->obj] : NULL;
    jint d[15] = { 0 };
    d[0] = count_chars(e, s);
    d[6] = o && o->kind == 0;
    d[8] = o && o->kind == 1;
    d[9] = s + 1; d[10] = sheet_top(e, s); d[11] = tpos(&e->c[e->cur], sh->end); d[12] = -1;
    d[13] = s == e->nsheets - 1; d[14] = 0;
    (*env)->SetIntArrayRegion(env, info, 0, 15, d);
    return 1;
}

JNIEXPORT jint JNICALL FN(nGetData)(JNIEnv *env, jclass cls, jlong h, jint kind, jintArray buf, jobjectArray strs) {
    Eng *e = E(h);
    Sheet *sh = &e->sheets[e->sheet];
    Object *o = sh->obj >= 0 ? &e->c[e->cur].objs[sh->obj] : NULL;
    if (kind == 0) {
        int n = count_chars(e, e->sheet);
        if (!buf) return n;
        int k = 0, x, y;
        jint d[21];
        for (int t = sh->start; t <= sh->end; t++) {
            if (place(e, e->sheet, t, &x, &y) != 0) continue;
            char_data(e, t, x, y, d);
            (*env)->SetIntArrayRegion(env, buf, k++ * 21, 21, d);
        }
        return n;
    }
    if (kind == 6 && o && o->kind == 0) {
        if (!buf) return 1;
        jint d[16] = { tpos(&e->c[e->cur], sh->start), MARGIN, MARGIN, e->width - 2 * MARGIN, e->height - 2 * MARGIN,
                       0, 1, 0, 0, 0, 0, 1, 0, 1, -1, 0 };
        (*env)->SetIntArrayRegion(env, buf, 0, 16, d);
        (*env)->SetObjectArrayElement(env, strs, 0, (*env)->NewStringUTF(env, o->file));
        return 1;
    }
    if (kind == 8 && o && o->kind == 1) {
        if (!buf) return 1;
        jint d[1] = { 0 };
        (*env)->SetIntArrayRegion(env, buf, 0, 1, d);
        /* The viewer finds web pages under <content>/Html. */
        (*env)->SetObjectArrayElement(env, strs, 0, (*env)->NewStringUTF(env, o->file));
        (*env)->SetObjectArrayElement(env, strs, 1, NULL);
        return 1;
    }
    if (kind == 9) {
        /* Audio buttons of the sheet, each in the cell of its mark: on a stopped clip, no loop. */
        Content *c = &e->c[e->cur];
        int k = 0, x, y;
        for (int i = 0; i < c->nobjs; i++) {
            Object *a = &c->objs[i];
            if (a->kind != 2 || a->pos < sh->start || a->pos > sh->end || place(e, e->sheet, a->pos, &x, &y) != 0) continue;
            if (buf) {
                jint d[8] = { c->tpos[a->pos], x, y, cell(e), cell(e), 0, 1, 0 };
                (*env)->SetIntArrayRegion(env, buf, k * 8, 8, d);
                (*env)->SetObjectArrayElement(env, strs, k, (*env)->NewStringUTF(env, a->file));
            }
            k++;
        }
        return k;
    }
    if (kind == 10 && o && o->kind == 3) {
        if (!buf) return 1;
        jint d[11] = { tpos(&e->c[e->cur], sh->start), MARGIN, MARGIN, e->width - 2 * MARGIN, e->height - 2 * MARGIN, 0, 0, 1, 0, 0, 0 };
        (*env)->SetIntArrayRegion(env, buf, 0, 11, d);
        (*env)->SetObjectArrayElement(env, strs, 0, (*env)->NewStringUTF(env, o->file));
        (*env)->SetObjectArrayElement(env, strs, 1, NULL);
        return 1;
    }
    return 0;
}

JNIEXPORT jintArray JNICALL FN(nCharByTextNo)(JNIEnv *env, jclass cls, jlong h, jint p) {
    Eng *e = E(h);
    Content *c = &e->c[e->cur];
    int t = idx_ceil(c, p), s = sheet_of(e, p), x, y;
    if (p < 0 || t >= c->len || place(e, s, t, &x, &y) != 0) return NULL;
    jint d[21];
    char_data(e, t, x, y, d);
    jintArray r = (*env)->NewIntArray(env, 21);
    (*env)->SetIntArrayRegion(env, r, 0, 21, d);
    return r;
}

/* Paints the range colors under their characters; glyphs themselves only when CJK drawing is
   not done by the Java side. */
JNIEXPORT void JNICALL FN(nDraw)(JNIEnv *env, jclass cls, jlong h, jintArray pixels, jint w, jint hh, jint ox, jint oy,
                                 jfloat scale, jintArray ranges, jboolean outside) {
    Eng *e = E(h);
    if (w <= 0 || hh <= 0) { w = e->width; hh = e->height; }
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    memset(px, 0, sizeof(jint) * w * hh);
    int nr = ranges ? (*env)->GetArrayLength(env, ranges) / 3 : 0;
    jint *rg = ranges ? (*env)->GetIntArrayElements(env, ranges, NULL) : NULL;
    Sheet *sh = &e->sheets[e->sheet];
    int c = cell(e);
    for (int t = sh->start; t <= sh->end; t++) {
        int x, y;
        if (place(e, e->sheet, t, &x, &y) != 0) continue;
        jint color = 0;
        int p = e->c[e->cur].tpos[t];
        for (int r = 0; r < nr; r++) if (p >= rg[r * 3] && p <= rg[r * 3 + 1]) color = 0x60000000 | (rg[r * 3 + 2] & 0xFFFFFF);
        if (!color && !e->cjk && e->c[e->cur].text[t] != ' ') color = 0xFF000000;
        if (!color) continue;
        int x0 = (int) (x * scale) + ox, y0 = (int) (y * scale) + oy, sz = (int) (c * scale);
        for (int yy = y0; yy < y0 + sz; yy++)
            for (int xx = x0; xx < x0 + sz; xx++)
                if (xx >= 0 && yy >= 0 && xx < w && yy < hh) px[yy * w + xx] = color;
    }
    if (rg) (*env)->ReleaseIntArrayElements(env, ranges, rg, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
}

/* ---- text ----------------------------------------------------------------------------------- */

/* The text from position start up to end (exclusive; to the end of the text for a negative end),
   at most max characters when max is 0 or more. */
JNIEXPORT jstring JNICALL FN(nGetText)(JNIEnv *env, jclass cls, jlong h, jint start, jint end, jint max) {
    Content *c = &E(h)->c[E(h)->cur];
    if (start > c->size) return NULL;
    int i = idx_ceil(c, start < 0 ? 0 : start), n = (end < 0 ? c->len : idx_ceil(c, end)) - i;
    if (max >= 0 && n > max) n = max;
    return (*env)->NewString(env, c->text + i, n < 0 ? 0 : n);
}

/* The position dist characters on from position spos. */
JNIEXPORT jint JNICALL FN(nCharPos)(JNIEnv *env, jclass cls, jlong h, jint spos, jint dist) {
    Content *c = &E(h)->c[E(h)->cur];
    int i = idx_ceil(c, spos) + dist;
    return tpos(c, i < 0 ? 0 : i > c->len ? c->len : i);
}

static int match(Eng *e, int at, const jchar *w, int n) {
    Content *c = &e->c[e->cur];
    if (at < e->r0 || at + n > e->r1) return 0;
    return memcmp(c->text + at, w, sizeof(jchar) * n) == 0;
}

/* Finds the next match after position spos (from the start for a negative spos), or the last one
   before it when searching up, in the laid-out text. found gets the match's start and end
   (exclusive). */
JNIEXPORT jint JNICALL FN(nFindText)(JNIEnv *env, jclass cls, jlong h, jstring text, jint spos, jintArray found, jboolean up) {
    Eng *e = E(h);
    Content *c = &e->c[e->cur];
    int n = (*env)->GetStringLength(env, text);
    const jchar *w = (*env)->GetStringChars(env, text, NULL);
    int at = -1;
    if (n > 0) {
        if (up) { for (int i = idx_ceil(c, spos) - 1; i >= e->r0; i--) if (match(e, i, w, n)) { at = i; break; } }
        else { for (int i = spos < 0 ? e->r0 : idx_ceil(c, spos + 1); i + n <= e->r1; i++) if (match(e, i, w, n)) { at = i; break; } }
    }
    (*env)->ReleaseStringChars(env, text, w);
    if (at < 0) return -1;
    jint f[2] = { c->tpos[at], c->tpos[at + n - 1] + 2 };
    (*env)->SetIntArrayRegion(env, found, 0, 2, f);
    return f[0];
}

/* Every match in the laid-out text: its first and last character's positions. */
JNIEXPORT jint JNICALL FN(nSearch)(JNIEnv *env, jclass cls, jlong h, jstring word, jintArray nos, jintArray poss) {
    Eng *e = E(h);
    Content *c = &e->c[e->cur];
    int n = (*env)->GetStringLength(env, word);
    /* Without arrays the matches are only counted. */
    int max = nos ? (*env)->GetArrayLength(env, nos) : c->len + 1;
    const jchar *w = (*env)->GetStringChars(env, word, NULL);
    int k = 0;
    for (int i = e->r0; n > 0 && i + n <= e->r1 && k < max; i++) {
        if (!match(e, i, w, n)) continue;
        jint a = c->tpos[i], b = c->tpos[i + n - 1];
        if (nos) (*env)->SetIntArrayRegion(env, nos, k, 1, &a);
        if (poss) (*env)->SetIntArrayRegion(env, poss, k, 1, &b);
        k++;
    }
    (*env)->ReleaseStringChars(env, word, w);
    return k;
}

/* The text pointer of a label, from the content's Info/link_h.tbl. */
JNIEXPORT jint JNICALL FN(nLinkPosFromLabel)(JNIEnv *env, jclass cls, jlong h, jstring label) {
    Eng *e = E(h);
    char rel[512], num[16];
    jchar key[512], out[16];
    int n = (*env)->GetStringLength(env, label);
    if (n > 511) n = 511;
    (*env)->GetStringRegion(env, label, 0, n, key);
    snprintf(rel, sizeof rel, "%s/Info/link_h.tbl", e->c[e->cur].dir);
    int m = table_find(e, rel, key, n, 1, out, 15);
    if (m <= 0) return -1;
    to_ascii(out, m, num, sizeof num);
    return atoi(num);
}

JNIEXPORT jint JNICALL FN(nAnchorAt)(JNIEnv *env, jclass cls, jlong h, jint sheet, jint x, jint y, jobjectArray out) {
    Eng *e = E(h);
    Sheet *s = sheet >= 1 && sheet <= e->nsheets ? &e->sheets[sheet - 1] : NULL;
    int image = s && s->obj >= 0 && x >= MARGIN && y >= MARGIN && x < e->width - MARGIN && y < e->height - MARGIN;
    int t = image ? s->start : text_at(e, sheet - 1, x, y);
    Anchor *a = t >= 0 ? anchor_of(&e->c[e->cur], t) : NULL;
    if (!a) return 0;
    (*env)->SetObjectArrayElement(env, out, 0, (*env)->NewString(env, a->target, a->tlen));
    return a->type;
}

JNIEXPORT jintArray JNICALL FN(nAlttexts)(JNIEnv *env, jclass cls, jlong h) {
    return (*env)->NewIntArray(env, 0);
}

JNIEXPORT jintArray JNICALL FN(nRangeArea)(JNIEnv *env, jclass cls, jlong h, jint spos, jint epos, jint sheet) {
    Eng *e = E(h);
    sheet -= 1;
    if (sheet < 0 || sheet >= e->nsheets) return NULL;
    if (spos > epos) { int t = spos; spos = epos; epos = t; } /* a range may be given end first */
    jint boxes[4 * 256];
    int nb = 0, lastY = -1;
    Content *c = &e->c[e->cur];
    for (int t = idx_ceil(c, spos); t < c->len && c->tpos[t] <= epos && nb < 256; t++) {
        int x, y;
        if (place(e, sheet, t, &x, &y) != 0) continue;
        if (y != lastY) { nb++; boxes[(nb - 1) * 4] = x; boxes[(nb - 1) * 4 + 1] = y; lastY = y; }
        boxes[(nb - 1) * 4 + 2] = x + cell(e);
        boxes[(nb - 1) * 4 + 3] = y + line_h(e);
    }
    if (nb == 0) return NULL;
    jintArray r = (*env)->NewIntArray(env, nb * 4);
    (*env)->SetIntArrayRegion(env, r, 0, nb * 4, boxes);
    return r;
}

JNIEXPORT jint JNICALL FN(nTextNoFromPos)(JNIEnv *env, jclass cls, jlong h, jint x, jint y) {
    Eng *e = E(h);
    int t = text_at(e, e->sheet, x, y);
    return t < 0 ? -1 : e->c[e->cur].tpos[t];
}

/* ---- OpenSL ES player (jp.co.dalvozo.opensles.OpenSLESPlayer, also loaded from libmecl) ---------
 * No sound is made: a player "plays" a file for as many milliseconds as the file has bytes, at its
 * rate, by the monotonic clock. Prefetch and the URI player's buffer queue report ready when the
 * source is set; a missing file reports an error. The end is noticed when the position or the
 * playing state is asked for, and is then reported to onCompletion. */

#include <sys/stat.h>
#include <time.h>

#define SL(name) Java_jp_co_dalvozo_opensles_OpenSLESPlayer_##name

typedef struct {
    int kind, duration, base, rate, playing, ended;
    long long t0;
    jobject cb;
} Player;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void call_back(JNIEnv *env, Player *p, const char *name, const char *sig, int a, int b) {
    if (!p->cb) return;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, p->cb), name, sig);
    if (!m) return;
    if (sig[1] == ')') (*env)->CallVoidMethod(env, p->cb, m);
    else if (sig[2] == ')') (*env)->CallVoidMethod(env, p->cb, m, a);
    else (*env)->CallVoidMethod(env, p->cb, m, a, b);
}

/* The position now; a player that has reached the end stops and reports it once. */
static int position(JNIEnv *env, Player *p) {
    int pos = p->base;
    if (p->playing) pos += (int) ((now_ms() - p->t0) * p->rate / 1000);
    if (pos >= p->duration) {
        pos = p->duration;
        if (p->playing) {
            p->playing = 0;
            p->base = pos;
            if (!p->ended) { p->ended = 1; call_back(env, p, "onCompletion", "()V", 0, 0); }
        }
    }
    return pos;
}

JNIEXPORT jlong JNICALL SL(createEngine)(JNIEnv *env, jclass cls, jint version) {
    return (jlong) (intptr_t) malloc(1);
}

JNIEXPORT void JNICALL SL(releaseEngine)(JNIEnv *env, jclass cls, jlong engine) {
    free((void *) (intptr_t) engine);
}

JNIEXPORT jlong JNICALL SL(createPlayer2)(JNIEnv *env, jclass cls, jlong engine, jint kind) {
    if (!engine) return 0;
    Player *p = calloc(1, sizeof(Player));
    p->kind = kind;
    p->rate = 1000;
    return (jlong) (intptr_t) p;
}

#define P(h) ((Player *) (intptr_t) (h))

JNIEXPORT void JNICALL SL(releasePlayer)(JNIEnv *env, jclass cls, jlong h) {
    if (P(h)->cb) (*env)->DeleteGlobalRef(env, P(h)->cb);
    free(P(h));
}

JNIEXPORT void JNICALL SL(setCallback)(JNIEnv *env, jclass cls, jlong h, jobject cb) {
    if (P(h)->cb) (*env)->DeleteGlobalRef(env, P(h)->cb);
    P(h)->cb = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
}

JNIEXPORT void JNICALL SL(setDataSource)(JNIEnv *env, jclass cls, jlong h, jstring uri) {
    Player *p = P(h);
    const char *s = (*env)->GetStringUTFChars(env, uri, NULL);
    const char *path = strncmp(s, "file://", 7) == 0 ? s + 7 : s;
    struct stat st;
    int ok = stat(path, &st) == 0 && S_ISREG(st.st_mode);
    (*env)->ReleaseStringUTFChars(env, uri, s);
    p->base = 0; p->playing = 0; p->ended = 0;
    if (!ok) {
        /* MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO */
        call_back(env, p, "onError", "(II)V", 1, -1004);
        return;
    }
    p->duration = (int) st.st_size;
    /* SL_PREFETCHEVENT_STATUSCHANGE | SL_PREFETCHEVENT_FILLLEVELCHANGE */
    call_back(env, p, "onURIPlayerPrefetchCallback", "(I)V", 3, 0);
    if (p->kind == 0) call_back(env, p, "onURIPlayerBufferQueueCallback", "()V", 0, 0);
}

JNIEXPORT void JNICALL SL(setPlaying)(JNIEnv *env, jclass cls, jlong h, jboolean playing) {
    Player *p = P(h);
    if (playing && !p->playing) {
        if (p->base >= p->duration) return;
        p->playing = 1; p->ended = 0; p->t0 = now_ms();
    } else if (!playing && p->playing) {
        p->base = position(env, p);
        p->playing = 0;
    }
}

JNIEXPORT jboolean JNICALL SL(getPlaying)(JNIEnv *env, jclass cls, jlong h) {
    position(env, P(h));
    return P(h)->playing ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL SL(setPosition)(JNIEnv *env, jclass cls, jlong h, jint ms) {
    Player *p = P(h);
    p->base = ms < 0 ? 0 : ms > p->duration ? p->duration : ms;
    p->t0 = now_ms();
    p->ended = 0;
    call_back(env, p, "onURIPlayerSeekCallback", "(II)V", 0, p->duration);
}

JNIEXPORT jint JNICALL SL(getPosition)(JNIEnv *env, jclass cls, jlong h) { return position(env, P(h)); }
JNIEXPORT jint JNICALL SL(getDuration)(JNIEnv *env, jclass cls, jlong h) { return P(h)->duration; }
JNIEXPORT jint JNICALL SL(getMaxPlaybackRate)(JNIEnv *env, jclass cls, jlong h) { return 2000; }
JNIEXPORT jint JNICALL SL(getMinPlaybackRate)(JNIEnv *env, jclass cls, jlong h) { return 500; }
JNIEXPORT jint JNICALL SL(getPlaybackRate)(JNIEnv *env, jclass cls, jlong h) { return P(h)->rate; }

JNIEXPORT void JNICALL SL(setPlaybackRate)(JNIEnv *env, jclass cls, jlong h, jint rate) {
    Player *p = P(h);
    if (rate < 500 || rate > 2000) return;
    if (p->playing) { p->base = position(env, p); p->t0 = now_ms(); }
    p->rate = rate;
}

/* The Java side hands the callbacks back on its handler's thread; the stand-in has nothing left
 * to do for them. */
JNIEXPORT void JNICALL SL(onURIPlayerPlayCallback)(JNIEnv *env, jclass cls, jlong h, jint event) {}
JNIEXPORT void JNICALL SL(onURIPlayerPrefetchCallback)(JNIEnv *env, jclass cls, jlong h, jint events) {}
JNIEXPORT void JNICALL SL(onBufferQueuePlayerBufferQueueCallback)(JNIEnv *env, jclass cls, jlong h) {}
JNIEXPORT void JNICALL SL(onURIPlayerBufferQueueCallback)(JNIEnv *env, jclass cls, jlong h) {}
