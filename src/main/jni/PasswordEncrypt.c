/*
 * Native side of com.example.legusafekeyboard.PasswordEncrypt. For each field id it holds the
 * characters typed there, in order, each as one DES block (ECB, OpenSSL's libcrypto) under the
 * current key; they are decrypted only to answer getPass and getHash.
 */
#define OPENSSL_SUPPRESS_DEPRECATED
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/crypto.h>
#include <openssl/des.h>
#include <openssl/sha.h>

typedef struct Field {
    int id;
    int length;
    DES_cblock *blocks;
    jweak owner;
    struct Field *next;
} Field;

static Field *fields = NULL;
static DES_key_schedule schedule;
static int scheduled = 0;

static void useKey(const char *key, size_t size)
{
    DES_cblock block = {0};
    memcpy(block, key, size > 8 ? 8 : size);
    DES_set_key_unchecked(&block, &schedule);
    OPENSSL_cleanse(block, sizeof block);
    scheduled = 1;
}

static void cipher(DES_cblock *block, int mode)
{
    if (!scheduled) {
        useKey("SafeEdit", 8);
    }
    DES_ecb_encrypt(block, block, &schedule, mode);
}

/* Every block held, for every id, in place: setKey re-encrypts them under the new key. */
static void cipherAll(int mode)
{
    Field *field;
    int i;
    for (field = fields; field != NULL; field = field->next) {
        for (i = 0; i < field->length; i++) {
            cipher(&field->blocks[i], mode);
        }
    }
}

static void clear(Field *field)
{
    OPENSSL_cleanse(field->blocks, field->length * sizeof(DES_cblock));
    free(field->blocks);
    field->blocks = NULL;
    field->length = 0;
}

/* The field of id, made empty when it is not held yet. */
static Field *find(int id)
{
    Field *field;
    for (field = fields; field != NULL; field = field->next) {
        if (field->id == id) {
            return field;
        }
    }
    field = calloc(1, sizeof(Field));
    field->id = id;
    field->next = fields;
    fields = field;
    return field;
}

static int clamp(int position, Field *field)
{
    return position < 0 ? 0 : position > field->length ? field->length : position;
}

/* Removes the characters start..end-1, both clamped to what is held. */
static void removeRange(Field *field, int start, int end)
{
    start = clamp(start, field);
    end = clamp(end, field);
    if (end <= start) {
        return;
    }
    memmove(field->blocks + start, field->blocks + end, (field->length - end) * sizeof(DES_cblock));
    field->length -= end - start;
    OPENSSL_cleanse(field->blocks + field->length, (end - start) * sizeof(DES_cblock));
}

static void insert(Field *field, int ascii, int position)
{
    DES_cblock block = {0};
    position = clamp(position, field);
    field->blocks = realloc(field->blocks, (field->length + 1) * sizeof(DES_cblock));
    memmove(field->blocks + position + 1, field->blocks + position,
            (field->length - position) * sizeof(DES_cblock));
    block[0] = (unsigned char) ascii;
    cipher(&block, DES_ENCRYPT);
    memcpy(field->blocks[position], block, sizeof block);
    field->length++;
}

/* The characters of id in plain form, to be cleansed and freed by the caller. */
static unsigned char *plain(int id, int *length)
{
    Field *field = find(id);
    unsigned char *text = malloc(field->length + 1);
    int i;
    for (i = 0; i < field->length; i++) {
        DES_cblock block;
        memcpy(block, field->blocks[i], sizeof block);
        cipher(&block, DES_DECRYPT);
        text[i] = block[0];
        OPENSSL_cleanse(block, sizeof block);
    }
    *length = field->length;
    return text;
}

JNIEXPORT void JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_init(JNIEnv *env, jobject self, jint id)
{
    Field *field = find(id);
    clear(field);
    if (field->owner != NULL) {
        (*env)->DeleteWeakGlobalRef(env, field->owner);
    }
    field->owner = (*env)->NewWeakGlobalRef(env, self);
}

/* Releases only the id that this object's init took; other fields keep what they hold. */
JNIEXPORT void JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_destructor(JNIEnv *env, jobject self)
{
    Field **link;
    for (link = &fields; *link != NULL; link = &(*link)->next) {
        Field *field = *link;
        if (field->owner != NULL && (*env)->IsSameObject(env, field->owner, self)) {
            *link = field->next;
            clear(field);
            (*env)->DeleteWeakGlobalRef(env, field->owner);
            free(field);
            return;
        }
    }
}

JNIEXPORT void JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_setKey(JNIEnv *env, jobject self, jstring desKey)
{
    const char *key = (*env)->GetStringUTFChars(env, desKey, NULL);
    cipherAll(DES_DECRYPT);
    useKey(key, strlen(key));
    (*env)->ReleaseStringUTFChars(env, desKey, key);
    cipherAll(DES_ENCRYPT);
}

JNIEXPORT jstring JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_getPass(JNIEnv *env, jobject self, jint id)
{
    int length, i;
    unsigned char *text = plain(id, &length);
    jchar *chars = malloc((length + 1) * sizeof(jchar));
    jstring pass;
    for (i = 0; i < length; i++) {
        chars[i] = text[i];
    }
    pass = (*env)->NewString(env, chars, length);
    OPENSSL_cleanse(text, length);
    OPENSSL_cleanse(chars, length * sizeof(jchar));
    free(text);
    free(chars);
    return pass;
}

JNIEXPORT jstring JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_getHash(JNIEnv *env, jobject self, jint id)
{
    int length, i;
    unsigned char *text = plain(id, &length);
    unsigned char digest[SHA256_DIGEST_LENGTH];
    char hex[2 * SHA256_DIGEST_LENGTH + 1] = "";
    if (length > 0) {
        SHA256(text, length, digest);
        for (i = 0; i < SHA256_DIGEST_LENGTH; i++) {
            hex[2 * i] = "0123456789abcdef"[digest[i] >> 4];
            hex[2 * i + 1] = "0123456789abcdef"[digest[i] & 15];
        }
    }
    OPENSSL_cleanse(text, length);
    free(text);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT void JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_appendPass(JNIEnv *env, jobject self, jint ascii, jint position, jint id)
{
    insert(find(id), ascii, position);
}

JNIEXPORT void JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_deletePass(JNIEnv *env, jobject self, jint position, jint id)
{
    removeRange(find(id), position - 1, position);
}

JNIEXPORT void JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_deleteAll(JNIEnv *env, jobject self, jint position, jint id)
{
    removeRange(find(id), 0, position);
}

JNIEXPORT void JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_appendPassString(JNIEnv *env, jobject self, jint ascii, jint startPosition, jint endPosition, jint id)
{
    Field *field = find(id);
    removeRange(field, startPosition, endPosition);
    insert(field, ascii, startPosition);
}

JNIEXPORT void JNICALL Java_com_example_legusafekeyboard_PasswordEncrypt_deletePassString(JNIEnv *env, jobject self, jint startPosition, jint endPosition, jint id)
{
    removeRange(find(id), startPosition, endPosition);
}
