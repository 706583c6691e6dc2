package com.obbenor.woodstock.install;

import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.lang.reflect.Method;

/**
 * Starts an install tool by name through the installer's class loader (so it sees the jars the
 * install put on the search path): the class is instantiated and its run(String[]) called, or,
 * when it has none, its static main(String[]).
 */
public class InstallSIBootstrapper {

	public static void instanciateAndRun(String className, String[] args) throws Exception {
		// Passing true runs the class's static initializers now.
		Class cls = Class.forName(className, true, DynamicClassLoader.getLoader());
		try {
			Method run = cls.getMethod("run", String[].class);
			// This needs a public no-argument constructor. args is wrapped so the array goes in as
			// one argument and is not spread into several.
			run.invoke(cls.getDeclaredConstructor().newInstance(), new Object[] { args });
		} catch (NoSuchMethodException ex) {
			// Without main either, NoSuchMethodException reaches the caller. Exceptions from
			// either method arrive wrapped in InvocationTargetException.
			Method main = cls.getMethod("main", String[].class);
			main.invoke(null, new Object[] { args });
		}
	}
}
