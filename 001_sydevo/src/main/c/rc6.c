/*
 * Native library "rc6" of com.sydevo.util.security.RC6.
 *
 * RC6-32/20 (32-bit words, 20 rounds) on 16-byte blocks, one after another;
 * a short last block is padded with zero bytes. Each character of a Java
 * string stands for one byte (its low 8 bits).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define ROUNDS 20
#define SCHEDULE (2 * ROUNDS + 4)
#define BLOCK 16

#define ROTL(x, n) (((x) << ((n) & 31)) | ((x) >> ((32 - ((n) & 31)) & 31)))
#define ROTR(x, n) (((x) >> ((n) & 31)) | ((x) << ((32 - ((n) & 31)) & 31)))

static void key_schedule(const unsigned char *key, int keylen, uint32_t S[SCHEDULE])
{
	uint32_t L[64] = {0};
	int c = keylen > 0 ? (keylen + 3) / 4 : 1;
	uint32_t A = 0, B = 0;
	int i = 0, j = 0, k;

	for (k = keylen - 1; k >= 0; k--)
		L[k / 4] = (L[k / 4] << 8) + key[k];

	S[0] = 0xB7E15163;
	for (k = 1; k < SCHEDULE; k++)
		S[k] = S[k - 1] + 0x9E3779B9;

	for (k = 0; k < 3 * (c > SCHEDULE ? c : SCHEDULE); k++) {
		A = S[i] = ROTL(S[i] + A + B, 3);
		B = L[j] = ROTL(L[j] + A + B, A + B);
		i = (i + 1) % SCHEDULE;
		j = (j + 1) % c;
	}
}

static uint32_t get_word(const unsigned char *p)
{
	return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t)p[3] << 24);
}

static void put_word(unsigned char *p, uint32_t w)
{
	p[0] = w; p[1] = w >> 8; p[2] = w >> 16; p[3] = w >> 24;
}

static void crypt_block(const uint32_t S[SCHEDULE], unsigned char *blk, int encrypt)
{
	uint32_t A = get_word(blk), B = get_word(blk + 4), C = get_word(blk + 8), D = get_word(blk + 12);
	uint32_t t, u, x;
	int i;

	if (encrypt) {
		B += S[0];
		D += S[1];
		for (i = 1; i <= ROUNDS; i++) {
			t = ROTL(B * (2 * B + 1), 5);
			u = ROTL(D * (2 * D + 1), 5);
			A = ROTL(A ^ t, u) + S[2 * i];
			C = ROTL(C ^ u, t) + S[2 * i + 1];
			x = A; A = B; B = C; C = D; D = x;
		}
		A += S[2 * ROUNDS + 2];
		C += S[2 * ROUNDS + 3];
	} else {
		C -= S[2 * ROUNDS + 3];
		A -= S[2 * ROUNDS + 2];
		for (i = ROUNDS; i >= 1; i--) {
			x = D; D = C; C = B; B = A; A = x;
			u = ROTL(D * (2 * D + 1), 5);
			t = ROTL(B * (2 * B + 1), 5);
			C = ROTR(C - S[2 * i + 1], t) ^ u;
			A = ROTR(A - S[2 * i], u) ^ t;
		}
		D -= S[1];
		B -= S[0];
	}
	put_word(blk, A); put_word(blk + 4, B); put_word(blk + 8, C); put_word(blk + 12, D);
}

/* Copies at most size characters of a Java string as bytes; answers how many were copied. */
static int get_bytes(JNIEnv *env, jstring s, int size, unsigned char *out)
{
	jsize len = (*env)->GetStringLength(env, s);
	const jchar *chars = (*env)->GetStringChars(env, s, NULL);
	int i, n = size < len ? size : len;

	for (i = 0; i < n; i++)
		out[i] = (unsigned char)(chars[i] & 0xFF);
	(*env)->ReleaseStringChars(env, s, chars);
	return n < 0 ? 0 : n;
}

static jstring to_string(JNIEnv *env, const unsigned char *bytes, int n)
{
	jchar *chars = malloc((n + 1) * sizeof(jchar));
	jstring result;
	int i;

	for (i = 0; i < n; i++)
		chars[i] = bytes[i];
	result = (*env)->NewString(env, chars, n);
	free(chars);
	return result;
}

static int hex_value(unsigned char h)
{
	if (h >= '0' && h <= '9') return h - '0';
	if (h >= 'a' && h <= 'f') return h - 'a' + 10;
	if (h >= 'A' && h <= 'F') return h - 'A' + 10;
	return -1;
}

JNIEXPORT jstring JNICALL Java_com_sydevo_util_security_RC6_encrypthex
  (JNIEnv *env, jobject obj, jstring input, jint in_size, jstring key, jint key_size)
{
	static const char digits[] = "0123456789abcdef";
	uint32_t S[SCHEDULE];
	unsigned char keybytes[255];
	unsigned char *data, *hex;
	int keylen, n, padded, i;
	jstring result;

	if (input == NULL || key == NULL)
		return NULL;
	keylen = get_bytes(env, key, key_size > 255 ? 255 : key_size, keybytes);
	key_schedule(keybytes, keylen, S);

	n = in_size < 0 ? 0 : in_size;
	padded = (n + BLOCK - 1) / BLOCK * BLOCK;
	data = calloc(padded + 1, 1);
	get_bytes(env, input, n, data);
	for (i = 0; i < padded; i += BLOCK)
		crypt_block(S, data + i, 1);

	hex = malloc(2 * padded + 1);
	for (i = 0; i < padded; i++) {
		hex[2 * i] = digits[data[i] >> 4];
		hex[2 * i + 1] = digits[data[i] & 15];
	}
	result = to_string(env, hex, 2 * padded);
	free(hex);
	free(data);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_sydevo_util_security_RC6_decrypthex
  (JNIEnv *env, jobject obj, jstring input, jint in_size, jstring key, jint plaintext_size)
{
	uint32_t S[SCHEDULE];
	unsigned char keybytes[255];
	unsigned char *hex, *data;
	int keylen, n, nbytes, padded, i, hi, lo;
	jstring result = NULL;

	if (input == NULL || key == NULL)
		return NULL;
	keylen = get_bytes(env, key, 255, keybytes);
	key_schedule(keybytes, keylen, S);

	n = in_size < 0 ? 0 : in_size;
	hex = malloc(n + 1);
	n = get_bytes(env, input, n, hex);
	nbytes = n / 2;
	padded = (nbytes + BLOCK - 1) / BLOCK * BLOCK;
	data = calloc(padded + 1, 1);
	for (i = 0; i < nbytes; i++) {
		hi = hex_value(hex[2 * i]);
		lo = hex_value(hex[2 * i + 1]);
		if (hi < 0 || lo < 0)
			goto done;
		data[i] = (unsigned char)(hi << 4 | lo);
	}
	for (i = 0; i < padded; i += BLOCK)
		crypt_block(S, data + i, 0);

	if (plaintext_size < 0) plaintext_size = 0;
	result = to_string(env, data, plaintext_size < padded ? plaintext_size : padded);
done:
	free(data);
	free(hex);
	return result;
}
