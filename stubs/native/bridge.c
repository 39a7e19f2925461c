/*
 * Stand-in for the native Blu-ray player's JNI library (the real player's library is not available).
 * It binds every native method of the com.cl.bdj.helper classes to one Java entry of the stand-in host:
 * for each native, bdhost.NativeHost.onLoad() calls register0(id, class, name, descriptor); a libffi closure boxes
 * the arguments into an Object[], calls NativeHost.dispatch(id, self, args) and unboxes the result for the native's
 * return type. The classes are registered without being initialised.
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux bridge.c -o libbdjhost.so -lffi
 */
#include <jni.h>
#include <ffi.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	int id;
	int nargs;
	char ret;
	char *types;
	ffi_cif cif;
	ffi_type **atypes;
} binding;

static jclass g_host, g_object, g_number, g_boolean, g_character;
static jmethodID g_dispatch;
static jmethodID g_intValue, g_longValue, g_floatValue, g_doubleValue, g_byteValue, g_shortValue, g_booleanValue, g_charValue;
static jclass g_box[128];
static jmethodID g_valueOf[128];

static ffi_type *ffiType(char t)
{
	switch (t) {
	case 'Z': return &ffi_type_uint8;
	case 'B': return &ffi_type_sint8;
	case 'C': return &ffi_type_uint16;
	case 'S': return &ffi_type_sint16;
	case 'I': return &ffi_type_sint32;
	case 'J': return &ffi_type_sint64;
	case 'F': return &ffi_type_float;
	case 'D': return &ffi_type_double;
	case 'V': return &ffi_type_void;
	default: return &ffi_type_pointer;
	}
}

/* one letter per parameter ('L' for any reference), the return letter in *ret */
static char *parseDescriptor(const char *sig, char *ret)
{
	char *types = malloc(strlen(sig) + 1);
	int n = 0;
	const char *p = sig + 1;
	while (*p != ')') {
		char t = *p;
		while (*p == '[') p++;
		if (*p == 'L') p = strchr(p, ';');
		types[n++] = (t == '[') ? 'L' : t;
		p++;
	}
	types[n] = 0;
	*ret = (p[1] == '[') ? 'L' : p[1];
	return types;
}

static jobject box(JNIEnv *env, char t, void *v)
{
	switch (t) {
	case 'Z': return (*env)->CallStaticObjectMethod(env, g_box['Z'], g_valueOf['Z'], *(jboolean *) v);
	case 'B': return (*env)->CallStaticObjectMethod(env, g_box['B'], g_valueOf['B'], *(jbyte *) v);
	case 'C': return (*env)->CallStaticObjectMethod(env, g_box['C'], g_valueOf['C'], *(jchar *) v);
	case 'S': return (*env)->CallStaticObjectMethod(env, g_box['S'], g_valueOf['S'], *(jshort *) v);
	case 'I': return (*env)->CallStaticObjectMethod(env, g_box['I'], g_valueOf['I'], *(jint *) v);
	case 'J': return (*env)->CallStaticObjectMethod(env, g_box['J'], g_valueOf['J'], *(jlong *) v);
	case 'F': return (*env)->CallStaticObjectMethod(env, g_box['F'], g_valueOf['F'], (jdouble) *(jfloat *) v);
	case 'D': return (*env)->CallStaticObjectMethod(env, g_box['D'], g_valueOf['D'], *(jdouble *) v);
	default: return *(jobject *) v;
	}
}

static void handler(ffi_cif *cif, void *ret, void **args, void *user)
{
	binding *b = user;
	JNIEnv *env = *(JNIEnv **) args[0];
	jobject self = *(jobject *) args[1];
	(void) cif;
	if ((*env)->PushLocalFrame(env, b->nargs + 16) != 0)
		return;
	jobjectArray arr = (*env)->NewObjectArray(env, b->nargs, g_object, NULL);
	for (int i = 0; i < b->nargs; i++)
		(*env)->SetObjectArrayElement(env, arr, i, box(env, b->types[i], args[i + 2]));
	jobject r = (*env)->CallStaticObjectMethod(env, g_host, g_dispatch, b->id, self, arr);
	if (b->ret == 'L') {
		*(jobject *) ret = (*env)->PopLocalFrame(env, (*env)->ExceptionCheck(env) ? NULL : r);
		return;
	}
	if (b->ret != 'V')
		memset(ret, 0, sizeof(ffi_arg) > 8 ? sizeof(ffi_arg) : 8);
	if (r != NULL && !(*env)->ExceptionCheck(env) && b->ret != 'V') {
		jclass want = b->ret == 'Z' ? g_boolean : b->ret == 'C' ? g_character : g_number;
		if (!(*env)->IsInstanceOf(env, r, want)) {
			(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ClassCastException"), "stand-in returned a wrong type");
		} else {
			switch (b->ret) {
			case 'Z': *(ffi_arg *) ret = (*env)->CallBooleanMethod(env, r, g_booleanValue); break;
			case 'C': *(ffi_arg *) ret = (*env)->CallCharMethod(env, r, g_charValue); break;
			case 'B': *(ffi_sarg *) ret = (*env)->CallByteMethod(env, r, g_byteValue); break;
			case 'S': *(ffi_sarg *) ret = (*env)->CallShortMethod(env, r, g_shortValue); break;
			case 'I': *(ffi_sarg *) ret = (*env)->CallIntMethod(env, r, g_intValue); break;
			case 'J': *(jlong *) ret = (*env)->CallLongMethod(env, r, g_longValue); break;
			case 'F': *(jfloat *) ret = (*env)->CallFloatMethod(env, r, g_floatValue); break;
			case 'D': *(jdouble *) ret = (*env)->CallDoubleMethod(env, r, g_doubleValue); break;
			}
		}
	}
	(*env)->PopLocalFrame(env, NULL);
}

static void JNICALL register0(JNIEnv *env, jclass host, jint id, jclass target, jstring jname, jstring jsig)
{
	(void) host;
	const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
	const char *sig = (*env)->GetStringUTFChars(env, jsig, NULL);
	binding *b = calloc(1, sizeof(binding));
	void *code;
	b->id = id;
	b->types = parseDescriptor(sig, &b->ret);
	b->nargs = (int) strlen(b->types);
	b->atypes = malloc(sizeof(ffi_type *) * (b->nargs + 2));
	b->atypes[0] = &ffi_type_pointer;
	b->atypes[1] = &ffi_type_pointer;
	for (int i = 0; i < b->nargs; i++)
		b->atypes[i + 2] = ffiType(b->types[i]);
	ffi_closure *closure = ffi_closure_alloc(sizeof(ffi_closure), &code);
	if (closure == NULL
		|| ffi_prep_cif(&b->cif, FFI_DEFAULT_ABI, b->nargs + 2, ffiType(b->ret), b->atypes) != FFI_OK
		|| ffi_prep_closure_loc(closure, &b->cif, handler, b, code) != FFI_OK) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/UnsatisfiedLinkError"), name);
	} else {
		JNINativeMethod m = { (char *) name, (char *) sig, code };
		(*env)->RegisterNatives(env, target, &m, 1);
	}
	(*env)->ReleaseStringUTFChars(env, jname, name);
	(*env)->ReleaseStringUTFChars(env, jsig, sig);
}

static void boxType(JNIEnv *env, char t, const char *cls, const char *sig)
{
	g_box[(int) t] = (*env)->NewGlobalRef(env, (*env)->FindClass(env, cls));
	g_valueOf[(int) t] = (*env)->GetStaticMethodID(env, g_box[(int) t], "valueOf", sig);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	(void) reserved;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8) != JNI_OK)
		return JNI_ERR;
	g_object = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Object"));
	g_number = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Number"));
	g_boolean = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Boolean"));
	g_character = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Character"));
	g_intValue = (*env)->GetMethodID(env, g_number, "intValue", "()I");
	g_longValue = (*env)->GetMethodID(env, g_number, "longValue", "()J");
	g_floatValue = (*env)->GetMethodID(env, g_number, "floatValue", "()F");
	g_doubleValue = (*env)->GetMethodID(env, g_number, "doubleValue", "()D");
	g_byteValue = (*env)->GetMethodID(env, g_number, "byteValue", "()B");
	g_shortValue = (*env)->GetMethodID(env, g_number, "shortValue", "()S");
	g_booleanValue = (*env)->GetMethodID(env, g_boolean, "booleanValue", "()Z");
	g_charValue = (*env)->GetMethodID(env, g_character, "charValue", "()C");
	boxType(env, 'Z', "java/lang/Boolean", "(Z)Ljava/lang/Boolean;");
	boxType(env, 'B', "java/lang/Byte", "(B)Ljava/lang/Byte;");
	boxType(env, 'C', "java/lang/Character", "(C)Ljava/lang/Character;");
	boxType(env, 'S', "java/lang/Short", "(S)Ljava/lang/Short;");
	boxType(env, 'I', "java/lang/Integer", "(I)Ljava/lang/Integer;");
	boxType(env, 'J', "java/lang/Long", "(J)Ljava/lang/Long;");
	boxType(env, 'F', "java/lang/Float", "(F)Ljava/lang/Float;");
	boxType(env, 'D', "java/lang/Double", "(D)Ljava/lang/Double;");

	jclass host = (*env)->FindClass(env, "bdhost/NativeHost");
	if (host == NULL)
		return JNI_ERR;
	g_host = (*env)->NewGlobalRef(env, host);
	JNINativeMethod reg = { "register0", "(ILjava/lang/Class;Ljava/lang/String;Ljava/lang/String;)V", (void *) register0 };
	if ((*env)->RegisterNatives(env, g_host, &reg, 1) != 0)
		return JNI_ERR;
	g_dispatch = (*env)->GetStaticMethodID(env, g_host, "dispatch", "(ILjava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
	jmethodID onLoad = (*env)->GetStaticMethodID(env, g_host, "onLoad", "()V");
	if (g_dispatch == NULL || onLoad == NULL)
		return JNI_ERR;
	(*env)->CallStaticVoidMethod(env, g_host, onLoad);
	if ((*env)->ExceptionCheck(env))
		return JNI_ERR;
	return JNI_VERSION_1_8;
}
