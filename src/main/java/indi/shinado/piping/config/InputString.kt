package indi.shinado.piping.config

/** Texts the plugins type out. */
object InputString {

    /** A console log, long enough for the plugins that type its first 400 characters. */
    @JvmField
    val LOG = """[    0.000000] Booting Aris console kernel on physical CPU 0x0
[    0.000000] Machine model: handset
[    0.012031] Calibrating delay loop... 38.40 BogoMIPS (lpj=76800)
[    0.041562] Mount-cache hash table entries: 4096 (order: 3, 32768 bytes)
[    0.068211] CPU1: Booted secondary processor
[    0.071184] Brought up 8 CPUs
[    0.103950] devtmpfs: initialized
[    0.152730] NET: Registered protocol family 16
[    0.210441] input: touchscreen as /devices/virtual/input/input0
[    0.288120] EXT4-fs (mmcblk0p21): mounted filesystem with ordered data mode
[    0.351209] init: starting service 'aris'...
[    0.402118] aris: loading pipes
[    0.455370] aris: console ready
"""
}
