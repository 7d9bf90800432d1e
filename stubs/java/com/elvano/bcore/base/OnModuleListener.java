package com.elvano.bcore.base;

/** Stand-in for the module host's framework (see BCoreModule): where a module's results go. */
public interface OnModuleListener {
}
