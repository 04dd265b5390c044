/*
 * Stand-in for the native library "mccimportepub" (EPUB to MCC conversion and SMIL media
 * overlays), written for this project: a plain C replacement of the JNI functions that
 * jp.co.dalvozo.mccimportepub.MCCImportEPUB and MCCImportSMIL call. It is not the original
 * library and holds no key: writeHeader writes the header bytes as they are.
 *
 * Conversion: the stylesheet's font-family values (outside @font-face) are numbered from 1 and
 * rules on simple selectors (p, .c, p.c) pick them; writing-mode vertical on html or body makes
 * the book vertical. Tags become book tags: a block start or end after text gives <BR />\r\n,
 * br <BR />, hr <HR />, img <IMG src="" width="" height="" alt="" />, a <A href="">..</A>,
 * ruby/rt/b/strong/i/em/sup/sub their own pairs, audio/video <AUDIO src="">..</AUDIO>, a font rule
 * <FONT no="n">..</FONT>; head, title, script, style and rp are skipped. Headings set the
 * character size type 1-6, and text runs in them are marked <FS size="n">..</FS>. Each spine item
 * after the first starts on a new page (<KP />). This stand-in lays out no media pages.
 *
 * SMIL: par elements (text src "path#id", audio src and clipBegin/clipEnd) are matched with the
 * body elements whose id the importer reports with their text pointer; a par runs from its
 * element to the next update. merge gives the sync table (UTF-16 with BOM), getText the rows of
 * sound.tbl.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define VERSION_CODE 1

/* ---- UTF-16 buffers ---- */

typedef struct {
	jchar *p;
	int len, cap;
} buf_t;

static void b_putc(buf_t *b, jchar c) {
	if (b->len + 1 > b->cap) {
		b->cap = b->cap ? b->cap * 2 : 64;
		b->p = realloc(b->p, b->cap * sizeof(jchar));
	}
	b->p[b->len++] = c;
}

static void b_putj(buf_t *b, const jchar *s, int n) {
	for (int i = 0; i < n; i++) b_putc(b, s[i]);
}

static void b_puts(buf_t *b, const char *s) {
	while (*s) b_putc(b, (jchar)(unsigned char)*s++);
}

static void b_putint(buf_t *b, long v) {
	char tmp[32];
	snprintf(tmp, sizeof tmp, "%ld", v);
	b_puts(b, tmp);
}

/* Attribute value inside quotes: \, ", < and > get a backslash. */
static void b_putattr(buf_t *b, const jchar *s, int n) {
	for (int i = 0; i < n; i++) {
		if (s[i] == '\\' || s[i] == '"' || s[i] == '<' || s[i] == '>') b_putc(b, '\\');
		b_putc(b, s[i]);
	}
}

static void b_free(buf_t *b) {
	free(b->p);
	b->p = NULL;
	b->len = b->cap = 0;
}

static jchar lower(jchar c) {
	return (c >= 'A' && c <= 'Z') ? c + 32 : c;
}

static int eqi(const jchar *s, int n, const char *a) {
	int i = 0;
	for (; i < n && a[i]; i++) if (lower(s[i]) != lower((jchar)a[i])) return 0;
	return i == n && a[i] == 0;
}

static int starti(const jchar *s, int n, const char *a) {
	int i = 0;
	for (; a[i]; i++) if (i >= n || lower(s[i]) != (jchar)a[i]) return 0;
	return 1;
}

static int is_space(jchar c) {
	return c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f';
}

static void trim(const jchar **s, int *n) {
	while (*n > 0 && is_space(**s)) { (*s)++; (*n)--; }
	while (*n > 0 && is_space((*s)[*n - 1])) (*n)--;
}

static jstring to_jstring(JNIEnv *env, buf_t *b) {
	return (*env)->NewString(env, b->p ? b->p : (const jchar *)"", b->len);
}

/* ---- Java string arrays of name/value pairs ---- */

typedef struct {
	jchar *s;
	int n;
} str_t;

static str_t get_str(JNIEnv *env, jstring js) {
	str_t r = {NULL, 0};
	if (js) {
		r.n = (*env)->GetStringLength(env, js);
		r.s = malloc((r.n + 1) * sizeof(jchar));
		(*env)->GetStringRegion(env, js, 0, r.n, r.s);
	}
	return r;
}

/* Finds the value of attribute name in the flattened pairs; n is -1 when absent. */
static str_t attr(JNIEnv *env, jobjectArray attrs, const char *name) {
	str_t r = {NULL, -1};
	int count = attrs ? (*env)->GetArrayLength(env, attrs) : 0;
	for (int i = 0; i + 1 < count; i += 2) {
		str_t k = get_str(env, (*env)->GetObjectArrayElement(env, attrs, i));
		int hit = k.s && eqi(k.s, k.n, name);
		free(k.s);
		if (hit) {
			r = get_str(env, (*env)->GetObjectArrayElement(env, attrs, i + 1));
			if (!r.s) r.n = 0;
			return r;
		}
	}
	return r;
}

/* ---- conversion session ---- */

typedef struct {
	jchar *sel;
	int n;
	int font;
} rule_t;

typedef struct {
	buf_t end;
	int kind;
	int size;
} elem_t;

enum { K_SKIP = 1, K_BLOCK = 2, K_PRE = 4, K_TABLE = 8 };

typedef struct {
	int options[16];
	int display[2];
	str_t *fonts;
	int nfonts;
	rule_t *rules;
	int nrules;
	int vertical;
	elem_t *stack;
	int depth, capstack;
	int skip, pre, table;
	int docs;
} session_t;

static int add_font(session_t *s, const jchar *v, int n) {
	for (int i = 0; i < s->nfonts; i++)
		if (s->fonts[i].n == n && memcmp(s->fonts[i].s, v, n * sizeof(jchar)) == 0) return i + 1;
	s->fonts = realloc(s->fonts, (s->nfonts + 1) * sizeof(str_t));
	s->fonts[s->nfonts].s = malloc((n + 1) * sizeof(jchar));
	memcpy(s->fonts[s->nfonts].s, v, n * sizeof(jchar));
	s->fonts[s->nfonts].n = n;
	return ++s->nfonts;
}

/* Reads "prop: value; ..." and returns the font number given by font-family, or 0. */
static int declarations(session_t *s, const jchar *d, int n, int *vertical) {
	int font = 0;
	int i = 0;
	while (i < n) {
		int e = i;
		while (e < n && d[e] != ';') e++;
		int colon = i;
		while (colon < e && d[colon] != ':') colon++;
		if (colon < e) {
			const jchar *p = d + i, *v = d + colon + 1;
			int pn = colon - i, vn = e - colon - 1;
			trim(&p, &pn);
			trim(&v, &vn);
			if (eqi(p, pn, "font-family") && vn > 0) {
				font = add_font(s, v, vn);
			} else if ((eqi(p, pn, "writing-mode") || eqi(p, pn, "-epub-writing-mode") || eqi(p, pn, "-webkit-writing-mode"))
					&& starti(v, vn, "vertical")) {
				*vertical = 1;
			}
		}
		i = e + 1;
	}
	return font;
}

static void parse_css(session_t *s, const jchar *in, int n) {
	buf_t css = {0};
	for (int i = 0; i < n; i++) {
		if (in[i] == '/' && i + 1 < n && in[i + 1] == '*') {
			for (i += 2; i + 1 < n && !(in[i] == '*' && in[i + 1] == '/'); i++);
			i++;
			continue;
		}
		b_putc(&css, in[i]);
	}
	for (int r = 0; r < s->nrules; r++) free(s->rules[r].sel);
	s->nrules = 0;
	const jchar *c = css.p;
	int i = 0;
	n = css.len;
	while (i < n) {
		while (i < n && is_space(c[i])) i++;
		if (i >= n) break;
		int open = i;
		while (open < n && c[open] != '{' && !(c[i] == '@' && c[open] == ';')) open++;
		if (open >= n) break;
		if (c[open] == ';') { i = open + 1; continue; }
		int close = open + 1, level = 1;
		for (; close < n && level > 0; close++) {
			if (c[close] == '{') level++;
			if (c[close] == '}') level--;
		}
		if (c[i] != '@') {
			int vertical = 0;
			int font = declarations(s, c + open + 1, close - open - 2, &vertical);
			for (int a = i; a < open;) {
				int b = a;
				while (b < open && c[b] != ',') b++;
				const jchar *sel = c + a;
				int sn = b - a;
				trim(&sel, &sn);
				/* Only the last compound of a selector counts. */
				for (int k = sn - 1; k >= 0; k--)
					if (is_space(sel[k]) || sel[k] == '>' || sel[k] == '+' || sel[k] == '~') { sel += k + 1; sn -= k + 1; break; }
				if (vertical && (eqi(sel, sn, "html") || eqi(sel, sn, "body"))) s->vertical = 1;
				if (font > 0 && sn > 0) {
					s->rules = realloc(s->rules, (s->nrules + 1) * sizeof(rule_t));
					s->rules[s->nrules].sel = malloc(sn * sizeof(jchar));
					memcpy(s->rules[s->nrules].sel, sel, sn * sizeof(jchar));
					s->rules[s->nrules].n = sn;
					s->rules[s->nrules].font = font;
					s->nrules++;
				}
				a = b + 1;
			}
		}
		i = close;
	}
	b_free(&css);
}

static int has_class(const str_t *cls, const jchar *c, int n) {
	for (int i = 0; i < cls->n;) {
		while (i < cls->n && is_space(cls->s[i])) i++;
		int e = i;
		while (e < cls->n && !is_space(cls->s[e])) e++;
		if (e - i == n && memcmp(cls->s + i, c, n * sizeof(jchar)) == 0) return 1;
		i = e;
	}
	return 0;
}

/* The last matching rule wins; an inline style's font-family comes before every rule. */
static int font_of(session_t *s, const jchar *name, int nn, str_t *cls, str_t *style) {
	if (style->n > 0) {
		int vertical = 0;
		int font = declarations(s, style->s, style->n, &vertical);
		if (font) return font;
	}
	int font = 0;
	for (int r = 0; r < s->nrules; r++) {
		const jchar *sel = s->rules[r].sel;
		int sn = s->rules[r].n, dot = 0;
		while (dot < sn && sel[dot] != '.') dot++;
		int element_ok = dot == 0 || (dot == 1 && sel[0] == '*');
		if (!element_ok && dot == nn) {
			element_ok = 1;
			for (int k = 0; k < nn; k++) if (lower(sel[k]) != lower(name[k])) element_ok = 0;
		}
		int class_ok = dot == sn || (cls->n > 0 && has_class(cls, sel + dot + 1, sn - dot - 1));
		if (element_ok && class_ok) font = s->rules[r].font;
	}
	return font;
}

static int kind_of(const jchar *n, int len) {
	static const char *skip[] = {"head", "title", "script", "style", "rp", 0};
	static const char *block[] = {"p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "li", "ul", "ol", "dl", "dt", "dd",
		"blockquote", "section", "article", "aside", "header", "footer", "figure", "figcaption", "nav", "tr",
		"caption", "address", "main", "body", "table", "pre", 0};
	for (int i = 0; skip[i]; i++) if (eqi(n, len, skip[i])) return K_SKIP;
	int k = 0;
	for (int i = 0; block[i]; i++) if (eqi(n, len, block[i])) k = K_BLOCK;
	if (eqi(n, len, "pre")) k |= K_PRE;
	if (eqi(n, len, "table")) k |= K_TABLE;
	return k;
}

static void put_attr(JNIEnv *env, buf_t *b, jobjectArray attrs, const char *name) {
	str_t v = attr(env, attrs, name);
	if (v.n >= 0) {
		b_putc(b, ' ');
		b_puts(b, name);
		b_puts(b, "=\"");
		b_putattr(b, v.s, v.n);
		b_putc(b, '"');
	}
	free(v.s);
}

JNIEXPORT jint JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_getVersionCode(JNIEnv *env, jclass c) {
	return VERSION_CODE;
}

JNIEXPORT void JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_writeHeader(JNIEnv *env, jclass c, jstring path, jbyteArray data, jint length) {
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(p, "wb");
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (!f) return;
	jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
	fwrite(d, 1, length, f);
	(*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
	fclose(f);
}

JNIEXPORT jint JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_getLanguageId(JNIEnv *env, jclass c, jstring lang) {
	static const char *langs[] = {"ja", "en", "zh", "ko", 0};
	str_t l = get_str(env, lang);
	int n = 0, id = -1;
	while (n < l.n && l.s[n] != '-' && l.s[n] != '_') n++;
	for (int i = 0; langs[i]; i++) if (eqi(l.s, n, langs[i])) id = i;
	free(l.s);
	return id;
}

JNIEXPORT jlong JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_create(JNIEnv *env, jclass c, jintArray options, jintArray display) {
	session_t *s = calloc(1, sizeof(session_t));
	int n = (*env)->GetArrayLength(env, options);
	(*env)->GetIntArrayRegion(env, options, 0, n < 16 ? n : 16, s->options);
	(*env)->GetIntArrayRegion(env, display, 0, 2, s->display);
	return (jlong)(intptr_t)s;
}

JNIEXPORT void JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_release(JNIEnv *env, jclass c, jlong h) {
	session_t *s = (session_t *)(intptr_t)h;
	for (int i = 0; i < s->nfonts; i++) free(s->fonts[i].s);
	for (int i = 0; i < s->nrules; i++) free(s->rules[i].sel);
	for (int i = 0; i < s->capstack; i++) b_free(&s->stack[i].end);
	free(s->fonts);
	free(s->rules);
	free(s->stack);
	free(s);
}

JNIEXPORT void JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_addStyleSheet(JNIEnv *env, jclass c, jlong h, jstring css) {
	str_t t = get_str(env, css);
	parse_css((session_t *)(intptr_t)h, t.s, t.n);
	free(t.s);
}

JNIEXPORT void JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_beginDocument(JNIEnv *env, jclass c, jlong h, jstring path) {
	session_t *s = (session_t *)(intptr_t)h;
	s->depth = s->skip = s->pre = s->table = 0;
}

JNIEXPORT jstring JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_convertTag(JNIEnv *env, jclass c, jlong h,
		jstring jname, jobjectArray attrs, jboolean start, jboolean hasContent, jintArray jflags) {
	session_t *s = (session_t *)(intptr_t)h;
	jint f[13];
	(*env)->GetIntArrayRegion(env, jflags, 0, 13, f);
	f[2] = f[3] = f[4] = f[8] = 0;
	f[12] = 1;
	str_t name = get_str(env, jname);
	int kind = kind_of(name.s, name.n);
	buf_t out = {0};

	if (start) {
		if (s->depth == s->capstack) {
			s->capstack = s->capstack ? s->capstack * 2 : 16;
			s->stack = realloc(s->stack, s->capstack * sizeof(elem_t));
			memset(s->stack + s->depth, 0, (s->capstack - s->depth) * sizeof(elem_t));
		}
		elem_t *e = &s->stack[s->depth++];
		e->end.len = 0;
		e->size = (name.n == 2 && lower(name.s[0]) == 'h' && name.s[1] >= '1' && name.s[1] <= '6') ? name.s[1] - '0' : 0;
		if (s->skip > 0 || kind == K_SKIP) {
			e->kind = K_SKIP;
			s->skip++;
		} else {
			e->kind = kind;
			if (kind & K_BLOCK) {
				if (hasContent) { b_puts(&out, "<BR />\r\n"); f[3] = 1; }
				f[2] = 1;
			}
			if (kind & K_PRE) s->pre++;
			if (kind & K_TABLE) s->table++;
			str_t cls = attr(env, attrs, "class"), style = attr(env, attrs, "style");
			int font = font_of(s, name.s, name.n, &cls, &style);
			free(cls.s);
			free(style.s);
			if (font > 0) {
				b_puts(&out, "<FONT no=\"");
				b_putint(&out, font);
				b_puts(&out, "\">");
			}
			static const char *pairs[] = {"ruby", "RUBY", "rt", "RT", "b", "B", "strong", "B", "i", "I", "em", "I", "sup", "SUP", "sub", "SUB", 0};
			for (int i = 0; pairs[i]; i += 2) {
				if (eqi(name.s, name.n, pairs[i])) {
					b_putc(&out, '<'); b_puts(&out, pairs[i + 1]); b_putc(&out, '>');
					b_puts(&e->end, "</"); b_puts(&e->end, pairs[i + 1]); b_putc(&e->end, '>');
				}
			}
			if (eqi(name.s, name.n, "br")) {
				b_puts(&out, "<BR />\r\n");
				f[3] = 1;
			} else if (eqi(name.s, name.n, "hr")) {
				b_puts(&out, "<HR />\r\n");
				f[2] = 1;
			} else if (eqi(name.s, name.n, "img")) {
				b_puts(&out, "<IMG");
				put_attr(env, &out, attrs, "src");
				put_attr(env, &out, attrs, "width");
				put_attr(env, &out, attrs, "height");
				put_attr(env, &out, attrs, "alt");
				b_puts(&out, " />");
			} else if (eqi(name.s, name.n, "a")) {
				str_t href = attr(env, attrs, "href");
				if (href.n >= 0) {
					b_puts(&out, "<A");
					put_attr(env, &out, attrs, "href");
					str_t type = attr(env, attrs, "epub:type");
					if (type.n > 0) { b_puts(&out, " type=\""); b_putattr(&out, type.s, type.n); b_putc(&out, '"'); }
					free(type.s);
					b_putc(&out, '>');
					b_puts(&e->end, "</A>");
				}
				free(href.s);
			} else if (eqi(name.s, name.n, "audio") || eqi(name.s, name.n, "video")) {
				const char *tag = eqi(name.s, name.n, "audio") ? "AUDIO" : "VIDEO";
				b_putc(&out, '<'); b_puts(&out, tag);
				put_attr(env, &out, attrs, "src");
				put_attr(env, &out, attrs, "autoplay");
				put_attr(env, &out, attrs, "loop");
				put_attr(env, &out, attrs, "controls");
				put_attr(env, &out, attrs, "muted");
				b_putc(&out, '>');
				b_puts(&e->end, "</"); b_puts(&e->end, tag); b_putc(&e->end, '>');
			}
			if (font > 0) b_puts(&e->end, "</FONT>");
		}
	} else if (s->depth > 0) {
		elem_t *e = &s->stack[--s->depth];
		if (e->kind == K_SKIP) {
			s->skip--;
		} else {
			b_putj(&out, e->end.p, e->end.len);
			if (e->kind & K_BLOCK) {
				if (hasContent) { b_puts(&out, "<BR />\r\n"); f[3] = 1; }
				f[2] = 1;
			}
			if (e->kind & K_PRE) s->pre--;
			if (e->kind & K_TABLE) s->table--;
		}
	}

	int size = 0;
	for (int i = 0; i < s->depth; i++) if (s->stack[i].size) size = s->stack[i].size;
	f[0] = s->skip > 0;
	f[1] = s->pre > 0;
	f[5] = 0;
	f[6] = s->table > 0;
	f[7] = 1;
	f[9] = size;
	f[10] = f[11] = s->vertical ? 0 : 1;
	(*env)->SetIntArrayRegion(env, jflags, 0, 13, f);
	free(name.s);
	jstring r = to_jstring(env, &out);
	b_free(&out);
	return r;
}

JNIEXPORT jstring JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_convertPageTag(JNIEnv *env, jclass c, jlong h,
		jstring jname, jobjectArray attrs, jboolean start, jlongArray jstate) {
	session_t *s = (session_t *)(intptr_t)h;
	jlong st[12];
	(*env)->GetLongArrayRegion(env, jstate, 0, 12, st);
	str_t name = get_str(env, jname);
	buf_t out = {0};
	st[11] = 1;
	if (start && st[6] && eqi(name.s, name.n, "html")) {
		st[1] = ++s->docs;
		/* Every spine item but the first starts a page, unless it is a media page. */
		if (!st[2] && st[3] == 0) b_puts(&out, "<KP />\r\n");
	}
	/* The page layout is settled once the body starts. */
	if (start && eqi(name.s, name.n, "body")) st[11] = 0;
	(*env)->SetLongArrayRegion(env, jstate, 0, 12, st);
	free(name.s);
	jstring r = to_jstring(env, &out);
	b_free(&out);
	return r;
}

JNIEXPORT jstring JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_markText(JNIEnv *env, jclass c, jlong h, jintArray jflags, jboolean start, jboolean afterEnd) {
	jint f[13];
	(*env)->GetIntArrayRegion(env, jflags, 0, 13, f);
	buf_t out = {0};
	if (f[9] > 0 && !f[0]) {
		if (start) {
			b_puts(&out, "<FS size=\"");
			b_putint(&out, f[9]);
			b_puts(&out, "\">");
		} else {
			b_puts(&out, "</FS>");
		}
	}
	jstring r = to_jstring(env, &out);
	b_free(&out);
	return r;
}

JNIEXPORT jstring JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_lineBreak(JNIEnv *env, jclass c, jlong h, jintArray jflags) {
	jint f[13];
	(*env)->GetIntArrayRegion(env, jflags, 0, 13, f);
	/* Inside a table cell the break stays on the cell's line. */
	buf_t out = {0};
	b_puts(&out, f[6] ? "<BR />" : "<BR />\r\n");
	jstring r = to_jstring(env, &out);
	b_free(&out);
	return r;
}

JNIEXPORT jobjectArray JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportEPUB_getFontNames(JNIEnv *env, jclass c, jlong h) {
	session_t *s = (session_t *)(intptr_t)h;
	jobjectArray r = (*env)->NewObjectArray(env, s->nfonts, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; i < s->nfonts; i++)
		(*env)->SetObjectArrayElement(env, r, i, (*env)->NewString(env, s->fonts[i].s, s->fonts[i].n));
	return r;
}

/* ---- SMIL ---- */

typedef struct {
	str_t label;
	str_t audio;
	int begin, end;
	int start, stop;
} par_t;

typedef struct {
	int unit, add;
	par_t *pars;
	int npars;
	int fileStart;
	int inPar;
	par_t cur;
	int active;
} smil_t;

static smil_t *smil_of(jlong h) {
	smil_t *m = (smil_t *)(intptr_t)h;
	if (!m) {
		m = calloc(1, sizeof(smil_t));
		m->unit = 1;
		m->active = -1;
	}
	return m;
}

/* SMIL clock value to milliseconds: "h:mm:ss.f", "mm:ss.f", "12.5s", "1500ms", "2min", "1h", "3". */
static int clock_ms(const str_t *v) {
	char t[64];
	int n = v->n < 63 ? v->n : 63, k = 0;
	for (int i = 0; i < n; i++) if (!is_space(v->s[i])) t[k++] = (char)v->s[i];
	t[k] = 0;
	if (strchr(t, ':')) {
		double parts[3] = {0, 0, 0};
		int np = 0;
		for (char *p = t; np < 3; np++) {
			parts[np] = atof(p);
			p = strchr(p, ':');
			if (!p) { np++; break; }
			p++;
		}
		double sec = np == 3 ? parts[0] * 3600 + parts[1] * 60 + parts[2] : parts[0] * 60 + parts[1];
		return (int)(sec * 1000 + 0.5);
	}
	double x = atof(t);
	if (k > 2 && strcmp(t + k - 2, "ms") == 0) return (int)(x + 0.5);
	if (k > 3 && strcmp(t + k - 3, "min") == 0) return (int)(x * 60000 + 0.5);
	if (k > 1 && t[k - 1] == 'h') return (int)(x * 3600000 + 0.5);
	return (int)(x * 1000 + 0.5);
}

JNIEXPORT jlong JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportSMIL_initialize(JNIEnv *env, jclass c, jlong h) {
	smil_t *m = smil_of(h);
	m->fileStart = m->npars;
	m->inPar = 0;
	m->active = -1;
	return (jlong)(intptr_t)m;
}

JNIEXPORT void JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportSMIL_reset(JNIEnv *env, jclass c, jlong h) {
	smil_t *m = (smil_t *)(intptr_t)h;
	if (!m) return;
	for (int i = 0; i < m->npars; i++) { free(m->pars[i].label.s); free(m->pars[i].audio.s); }
	free(m->cur.label.s);
	free(m->cur.audio.s);
	free(m->pars);
	free(m);
}

JNIEXPORT jlong JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportSMIL_setCallback(JNIEnv *env, jclass c, jlong h, jintArray cb) {
	smil_t *m = smil_of(h);
	jint v[2];
	(*env)->GetIntArrayRegion(env, cb, 0, 2, v);
	m->unit = v[0] > 0 ? v[0] : 1;
	m->add = v[1];
	return (jlong)(intptr_t)m;
}

JNIEXPORT jint JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportSMIL_updateElement(JNIEnv *env, jclass c, jlong h, jstring jname, jobjectArray attrs, jint start) {
	smil_t *m = (smil_t *)(intptr_t)h;
	if (!m) return 1;
	str_t name = get_str(env, jname);
	if (eqi(name.s, name.n, "par")) {
		if (start) {
			free(m->cur.label.s);
			free(m->cur.audio.s);
			memset(&m->cur, 0, sizeof(par_t));
			m->inPar = 1;
		} else {
			if (m->inPar && m->cur.label.n > 0 && m->cur.audio.n > 0) {
				m->pars = realloc(m->pars, (m->npars + 1) * sizeof(par_t));
				m->cur.start = m->cur.stop = -1;
				m->pars[m->npars++] = m->cur;
				memset(&m->cur, 0, sizeof(par_t));
			}
			m->inPar = 0;
		}
	} else if (start && m->inPar && eqi(name.s, name.n, "text")) {
		free(m->cur.label.s);
		m->cur.label = attr(env, attrs, "src");
	} else if (start && m->inPar && eqi(name.s, name.n, "audio")) {
		free(m->cur.audio.s);
		m->cur.audio = attr(env, attrs, "src");
		str_t b = attr(env, attrs, "clipBegin"), e = attr(env, attrs, "clipEnd");
		m->cur.begin = b.n > 0 ? clock_ms(&b) : 0;
		m->cur.end = e.n > 0 ? clock_ms(&e) : 0;
		free(b.s);
		free(e.s);
	}
	free(name.s);
	return 1;
}

JNIEXPORT jint JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportSMIL_updateState(JNIEnv *env, jclass c, jlong h, jobjectArray attrs, jint position, jint mode) {
	smil_t *m = (smil_t *)(intptr_t)h;
	if (!m) return 0;
	int ptr = (position / m->unit) * m->unit + m->add;
	if ((mode & 0x80000000) && m->active >= 0) m->pars[m->active].stop = ptr;
	int matched = 0;
	str_t id = attr(env, attrs, "id");
	if (id.n > 0 && (mode & 1)) {
		for (int i = m->fileStart; i < m->npars; i++) {
			par_t *p = &m->pars[i];
			if (p->label.n == id.n && memcmp(p->label.s, id.s, id.n * sizeof(jchar)) == 0) {
				if (m->active >= 0 && m->active != i) m->pars[m->active].stop = ptr;
				p->start = ptr;
				p->stop = -1;
				m->active = i;
				matched = 1;
				break;
			}
		}
	}
	free(id.s);
	return matched;
}

JNIEXPORT void JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportSMIL_finish(JNIEnv *env, jclass c, jlong h) {
	smil_t *m = (smil_t *)(intptr_t)h;
	if (m) m->active = -1;
}

/* A par never stopped runs to the next matched par, or is empty. */
static int stop_of(smil_t *m, int i) {
	if (m->pars[i].stop >= 0) return m->pars[i].stop;
	for (int k = i + 1; k < m->npars; k++) if (m->pars[k].start >= 0) return m->pars[k].start;
	return m->pars[i].start;
}

JNIEXPORT jbyteArray JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportSMIL_merge(JNIEnv *env, jclass c, jlong h, jint bookId) {
	smil_t *m = (smil_t *)(intptr_t)h;
	buf_t t = {0};
	b_puts(&t, "2.0.610.210\r\nid\tstart\tend\tsound\tclipBegin\tclipEnd\r\n");
	int id = 0;
	for (int i = 0; m && i < m->npars; i++) {
		par_t *p = &m->pars[i];
		if (p->start < 0) continue;
		b_putint(&t, ++id); b_putc(&t, '\t');
		b_putint(&t, p->start); b_putc(&t, '\t');
		b_putint(&t, stop_of(m, i)); b_putc(&t, '\t');
		b_putj(&t, p->audio.s, p->audio.n); b_putc(&t, '\t');
		b_putint(&t, p->begin); b_putc(&t, '\t');
		b_putint(&t, p->end); b_puts(&t, "\r\n");
	}
	/* UTF-16 big-endian with a byte order mark, as the book's tables are read. */
	jbyteArray r = (*env)->NewByteArray(env, 2 + t.len * 2);
	jbyte *d = (*env)->GetByteArrayElements(env, r, NULL);
	d[0] = (jbyte)0xfe;
	d[1] = (jbyte)0xff;
	for (int i = 0; i < t.len; i++) { d[2 + i * 2] = (jbyte)(t.p[i] >> 8); d[3 + i * 2] = (jbyte)t.p[i]; }
	(*env)->ReleaseByteArrayElements(env, r, d, 0);
	b_free(&t);
	return r;
}

JNIEXPORT jint JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportSMIL_getLastId(JNIEnv *env, jclass c, jlong h) {
	smil_t *m = (smil_t *)(intptr_t)h;
	int id = 0;
	for (int i = 0; m && i < m->npars; i++) if (m->pars[i].start >= 0) id++;
	return id;
}

JNIEXPORT jstring JNICALL Java_jp_co_dalvozo_mccimportepub_MCCImportSMIL_getText(JNIEnv *env, jclass c, jlong h) {
	smil_t *m = (smil_t *)(intptr_t)h;
	buf_t t = {0};
	b_puts(&t, "2.0.610.210\r\nsync\tsound\tstart\tend\r\n");
	for (int i = 0; m && i < m->npars; i++) {
		par_t *p = &m->pars[i];
		int seen = p->start < 0;
		for (int k = 0; k < i && !seen; k++)
			seen = m->pars[k].start >= 0 && m->pars[k].audio.n == p->audio.n && memcmp(m->pars[k].audio.s, p->audio.s, p->audio.n * sizeof(jchar)) == 0;
		if (seen) continue;
		int lo = p->start, hi = stop_of(m, i);
		for (int k = i + 1; k < m->npars; k++) {
			par_t *q = &m->pars[k];
			if (q->start >= 0 && q->audio.n == p->audio.n && memcmp(q->audio.s, p->audio.s, p->audio.n * sizeof(jchar)) == 0) {
				if (q->start < lo) lo = q->start;
				if (stop_of(m, k) > hi) hi = stop_of(m, k);
			}
		}
		b_puts(&t, "sync.dat\t");
		b_putj(&t, p->audio.s, p->audio.n); b_putc(&t, '\t');
		b_putint(&t, lo); b_putc(&t, '\t');
		b_putint(&t, hi); b_puts(&t, "\r\n");
	}
	jstring r = to_jstring(env, &t);
	b_free(&t);
	return r;
}
