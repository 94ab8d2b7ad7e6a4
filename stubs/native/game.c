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

/* Copies between the array and slot mt: into the slot when store is set, out of it otherwise. */
static void copy_slot(JNIEnv *env, jintArray datas, jint mt, int store)
{
	jsize len;
	if (datas == NULL || mt < 0 || mt >= SLOTS)
		return;
	len = (*env)->GetArrayLength(env, datas);
	if (len > SLOT_INTS)
		len = SLOT_INTS;
	pthread_mutex_lock(&lock);
	if (store)
		(*env)->GetIntArrayRegion(env, datas, 0, len, slots[mt]);
	else
		(*env)->SetIntArrayRegion(env, datas, 0, len, slots[mt]);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_dfw_ifast_dfwface_readmemory(JNIEnv *env, jclass cls, jintArray datas, jint mt)
{
	copy_slot(env, datas, mt, 0);
}

JNIEXPORT void JNICALL Java_dfw_ifast_dfwface_writememory(JNIEnv *env, jclass cls, jintArray datas, jint mt)
{
	copy_slot(env, datas, mt, 1);
}
