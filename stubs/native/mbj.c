/*
 * Stand-in for libmbj, the native library behind jp.co.seldevex.cipher.Cipher.
 * Plain C written from its Java callers (Cipher, CipherUtils); it is not the maker's library.
 *
 * It does the real work the Java side expects:
 *  - Initialize fills the caller's buffer with a fresh random challenge; Authenticate accepts
 *    only the challenge XOR the seed that Cipher.initAndAuthenticate holds (all zero in the
 *    tree). Nothing else works before that handshake.
 *  - DesignateKey takes one of the key ids CipherKey has (0..6) after the handshake.
 *  - Aes runs AES-128 in CBC mode on one or more whole blocks, without padding (Cipher.crypt pads
 *    and unpads). It holds no key of its own: CipherUtils hands in the CBC chaining block as the
 *    first array ("Save original IV", "Restore next iv") and the 16-byte key as the second, and
 *    those are used.
 *  - SHA256 gives the SHA-256 digest (32 bytes).
 * The int after each array is, as every caller passes it, the number of its bytes used
 * (0: the whole array); data starts at index 0. Errors are negative (status calls: non-zero).
 * State is per thread, as each Cipher instance is used on the thread that made it.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static __thread unsigned char challenge[16];
static __thread int authenticated = 0;
static __thread int designated = -1;

/* The seed Cipher.initAndAuthenticate XORs into the challenge. */
static const unsigned char seed[16] = {0};

/* ---- AES-128 ---- */

static unsigned char sbox[256], inv_sbox[256];

static unsigned char xtime(unsigned char x) { return (unsigned char)((x << 1) ^ ((x & 0x80) ? 0x1b : 0)); }

static unsigned char gmul(unsigned char a, unsigned char b) {
	unsigned char p = 0;
	while (b) {
		if (b & 1) p ^= a;
		a = xtime(a);
		b >>= 1;
	}
	return p;
}

__attribute__((constructor)) static void init_sbox(void) {
	for (int i = 0; i < 256; i++) {
		unsigned char inv = 0;
		if (i) for (int j = 1; j < 256; j++) if (gmul((unsigned char)i, (unsigned char)j) == 1) { inv = (unsigned char)j; break; }
		unsigned char s = inv, x = inv;
		for (int r = 0; r < 4; r++) { x = (unsigned char)((x << 1) | (x >> 7)); s ^= x; }
		s ^= 0x63;
		sbox[i] = s;
		inv_sbox[s] = (unsigned char)i;
	}
}

static void expand_key(const unsigned char *key, unsigned char rk[176]) {
	unsigned char rcon = 1;
	memcpy(rk, key, 16);
	for (int i = 16; i < 176; i += 4) {
		unsigned char t[4];
		memcpy(t, rk + i - 4, 4);
		if (i % 16 == 0) {
			unsigned char u = t[0];
			t[0] = (unsigned char)(sbox[t[1]] ^ rcon); t[1] = sbox[t[2]]; t[2] = sbox[t[3]]; t[3] = sbox[u];
			rcon = xtime(rcon);
		}
		for (int j = 0; j < 4; j++) rk[i + j] = rk[i - 16 + j] ^ t[j];
	}
}

static void add_round_key(unsigned char *s, const unsigned char *rk) { for (int i = 0; i < 16; i++) s[i] ^= rk[i]; }

/* State is column-major: byte s[c*4 + r]. */
static void shift_rows(unsigned char *s, int inverse) {
	unsigned char t[16];
	for (int c = 0; c < 4; c++)
		for (int r = 0; r < 4; r++)
			t[c * 4 + r] = inverse ? s[((c - r + 4) % 4) * 4 + r] : s[((c + r) % 4) * 4 + r];
	memcpy(s, t, 16);
}

static void mix_columns(unsigned char *s, int inverse) {
	static const unsigned char f[4] = {2, 3, 1, 1}, g[4] = {14, 11, 13, 9};
	const unsigned char *m = inverse ? g : f;
	for (int c = 0; c < 4; c++) {
		unsigned char a[4], *col = s + c * 4;
		memcpy(a, col, 4);
		for (int r = 0; r < 4; r++)
			col[r] = gmul(a[0], m[(4 - r) % 4]) ^ gmul(a[1], m[(5 - r) % 4]) ^ gmul(a[2], m[(6 - r) % 4]) ^ gmul(a[3], m[(7 - r) % 4]);
	}
}

static void encrypt_block(unsigned char *s, const unsigned char *rk) {
	add_round_key(s, rk);
	for (int round = 1; round <= 10; round++) {
		for (int i = 0; i < 16; i++) s[i] = sbox[s[i]];
		shift_rows(s, 0);
		if (round < 10) mix_columns(s, 0);
		add_round_key(s, rk + round * 16);
	}
}

static void decrypt_block(unsigned char *s, const unsigned char *rk) {
	add_round_key(s, rk + 160);
	for (int round = 9; round >= 0; round--) {
		shift_rows(s, 1);
		for (int i = 0; i < 16; i++) s[i] = inv_sbox[s[i]];
		add_round_key(s, rk + round * 16);
		if (round > 0) mix_columns(s, 1);
	}
}

/* ---- SHA-256 ---- */

static const unsigned int K256[64] = {
	0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
	0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
	0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
	0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
	0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
	0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
	0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
	0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(unsigned int h[8], const unsigned char *p) {
	unsigned int w[64], a[8];
	for (int i = 0; i < 16; i++) w[i] = (unsigned int)p[i * 4] << 24 | p[i * 4 + 1] << 16 | p[i * 4 + 2] << 8 | p[i * 4 + 3];
	for (int i = 16; i < 64; i++) {
		unsigned int s0 = ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3);
		unsigned int s1 = ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10);
		w[i] = w[i - 16] + s0 + w[i - 7] + s1;
	}
	memcpy(a, h, sizeof a);
	for (int i = 0; i < 64; i++) {
		unsigned int t1 = a[7] + (ROR(a[4], 6) ^ ROR(a[4], 11) ^ ROR(a[4], 25)) + ((a[4] & a[5]) ^ (~a[4] & a[6])) + K256[i] + w[i];
		unsigned int t2 = (ROR(a[0], 2) ^ ROR(a[0], 13) ^ ROR(a[0], 22)) + ((a[0] & a[1]) ^ (a[0] & a[2]) ^ (a[1] & a[2]));
		memmove(a + 1, a, 7 * sizeof(unsigned int));
		a[4] += t1;
		a[0] = t1 + t2;
	}
	for (int i = 0; i < 8; i++) h[i] += a[i];
}

static void sha256(const unsigned char *data, size_t len, unsigned char out[32]) {
	unsigned int h[8] = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
	unsigned char tail[128] = {0};
	size_t full = len / 64 * 64, rest = len - full, tlen = rest < 56 ? 64 : 128;
	for (size_t i = 0; i < full; i += 64) sha256_block(h, data + i);
	memcpy(tail, data + full, rest);
	tail[rest] = 0x80;
	unsigned long long bits = (unsigned long long)len * 8;
	for (int i = 0; i < 8; i++) tail[tlen - 1 - i] = (unsigned char)(bits >> (8 * i));
	for (size_t i = 0; i < tlen; i += 64) sha256_block(h, tail + i);
	for (int i = 0; i < 8; i++) { out[i * 4] = h[i] >> 24; out[i * 4 + 1] = h[i] >> 16; out[i * 4 + 2] = h[i] >> 8; out[i * 4 + 3] = (unsigned char)h[i]; }
}

/* ---- JNI ---- */

/* Bytes of arr that a call may use: n, or the whole array when n is 0; -1 if n does not fit. */
static jint usable(JNIEnv *env, jbyteArray arr, jint n) {
	if (arr == NULL) return -1;
	jint len = (*env)->GetArrayLength(env, arr);
	if (n == 0) return len;
	return (n < 0 || n > len) ? -1 : n;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_cipher_Cipher_Initialize(JNIEnv *env, jobject self, jbyteArray seedRand) {
	authenticated = 0;
	designated = -1;
	if (usable(env, seedRand, 16) < 0) return 1;
	FILE *f = fopen("/dev/urandom", "rb");
	size_t got = f ? fread(challenge, 1, 16, f) : 0;
	if (f) fclose(f);
	if (got != 16) return 2;
	(*env)->SetByteArrayRegion(env, seedRand, 0, 16, (const jbyte *)challenge);
	return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_cipher_Cipher_Authenticate(JNIEnv *env, jobject self, jbyteArray respRand) {
	unsigned char resp[16];
	int diff = 0;
	authenticated = 0;
	if (usable(env, respRand, 16) < 0) return 1;
	(*env)->GetByteArrayRegion(env, respRand, 0, 16, (jbyte *)resp);
	for (int i = 0; i < 16; i++) diff |= resp[i] ^ challenge[i] ^ seed[i];
	memset(challenge, 0, sizeof challenge);
	if (diff) return 2;
	authenticated = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_cipher_Cipher_DesignateKey(JNIEnv *env, jobject self, jint keyId) {
	if (!authenticated) return 1;
	if (keyId < 0 || keyId > 6) return 2;
	designated = keyId;
	return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_cipher_Cipher_Aes(JNIEnv *env, jobject self, jint mode,
		jbyteArray chainArr, jint chainLen, jbyteArray keyArr, jint keyLen,
		jbyteArray inArr, jint inLen, jbyteArray outArr, jint outLen) {
	unsigned char key[16], chain[16], rk[176];
	if (!authenticated || designated < 0) return -1;
	if ((mode != 0 && mode != 1) || usable(env, chainArr, chainLen) != 16 || usable(env, keyArr, keyLen) != 16) return -2;
	if (inLen <= 0 || inLen % 16 != 0 || usable(env, inArr, inLen) < inLen) return -3;
	jint room = usable(env, outArr, outLen);
	if (room < inLen) return -4;

	(*env)->GetByteArrayRegion(env, keyArr, 0, 16, (jbyte *)key);
	(*env)->GetByteArrayRegion(env, chainArr, 0, 16, (jbyte *)chain);
	expand_key(key, rk);
	jbyte *in = (*env)->GetByteArrayElements(env, inArr, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, outArr, NULL);
	for (jint off = 0; off < inLen; off += 16) {
		unsigned char block[16], next[16];
		memcpy(block, in + off, 16);
		if (mode == 1) {
			for (int i = 0; i < 16; i++) block[i] ^= chain[i];
			encrypt_block(block, rk);
			memcpy(chain, block, 16);
		} else {
			memcpy(next, block, 16);
			decrypt_block(block, rk);
			for (int i = 0; i < 16; i++) block[i] ^= chain[i];
			memcpy(chain, next, 16);
		}
		memcpy(out + off, block, 16);
	}
	(*env)->ReleaseByteArrayElements(env, inArr, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, outArr, out, 0);
	return inLen;
}

JNIEXPORT jint JNICALL Java_jp_co_seldevex_cipher_Cipher_SHA256(JNIEnv *env, jobject self,
		jbyteArray inArr, jint inLen, jbyteArray outArr, jint outLen) {
	unsigned char digest[32];
	if (!authenticated) return -1;
	if (inLen < 0 || usable(env, inArr, inLen) < inLen) return -2;
	if (usable(env, outArr, outLen) < 32) return -3;
	jbyte *in = (*env)->GetByteArrayElements(env, inArr, NULL);
	sha256((const unsigned char *)in, (size_t)inLen, digest);
	(*env)->ReleaseByteArrayElements(env, inArr, in, JNI_ABORT);
	(*env)->SetByteArrayRegion(env, outArr, 0, 32, (const jbyte *)digest);
	return 32;
}
