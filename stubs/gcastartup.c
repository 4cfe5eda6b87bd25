/*
 * Stand-in for the host camera app's native library. The build compiles it into
 * libgcastartup.so and libgcastartup1.so and pads both to 20 MiB, so that the patch offsets of
 * unnamed.libPatcher fall inside the file as they do in the real library.
 */
int JNI_OnLoad(void *vm, void *reserved)
{
    return 0x00010006; /* JNI_VERSION_1_6 */
}
