/*
 * Stand-in for the game's native library (libgame): the game's side of dfwface.readmemory and
 * writememory. Memory slots of 4 ints (0 login, 1 requests from the game, 2 results):
 * writememory stores a slot, readmemory returns it.
 */
#include <jni.h>
#include <pthread.h>

#define SLOTS 3
#define SLOT_INTS 4

static jint slots[SLOTS][SLOT_INTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jsize slot_len(JNIEnv *env, jintArray datas, jint mt)
{
	jsize len;
	if (datas == NULL || mt < 0 || mt >= SLOTS)
		return 0;
	len = (*env)->GetArrayLength(env, datas);
	return len < SLOT_INTS ? len : SLOT_INTS;
}

JNIEXPORT void JNICALL Java_dfw_ifast_dfwface_readmemory(JNIEnv *env, jclass cls, jintArray datas, jint mt)
{
	jsize len = slot_len(env, datas, mt);
	pthread_mutex_lock(&lock);
	if (len > 0)
		(*env)->SetIntArrayRegion(env, datas, 0, len, slots[mt]);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_dfw_ifast_dfwface_writememory(JNIEnv *env, jclass cls, jintArray datas, jint mt)
{
	jsize len = slot_len(env, datas, mt);
	pthread_mutex_lock(&lock);
	if (len > 0)
		(*env)->GetIntArrayRegion(env, datas, 0, len, slots[mt]);
	pthread_mutex_unlock(&lock);
}
