/* Stand-in for the native update engine (libupdateengine): GameApp loads it; it holds no call yet. */
#include <jni.h>
