/*
 * Host wiring, not project code, for AndroidActivity: starts the crash report receiver stand-in
 * and points the manifest meta-data com.AlriNia.ACRA_URI at it, with the login and password from
 * stubs/standins.properties (acra.login, acra.password); and lets the EGL classes load without a
 * GL driver for the EGL tests.
 */
package com.AlriNia.engine;

import android.app.Application;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;

import javax.microedition.khronos.egl.EGL10;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import standins.Standins;

public final class ActivityHost {
	private ActivityHost() {
	}

	public static void install(Application app) {
		Meta.set("com.AlriNia.ACRA_URI", CrashReportServer.start());
		Meta.set("com.AlriNia.ACRA_LOGIN", Standins.get("acra.login"));
		Meta.set("com.AlriNia.ACRA_PW", Standins.get("acra.password"));
	}

	/**
	 * No GL runs here, but EGL10's constants load EGLContext, whose EGL instance
	 * (com.google.android.gles_jni.EGLImpl) and each context's GLImpl bind their natives at class
	 * init, which fails without a driver. javax.* stays outside Robolectric's sandbox, so no shadow
	 * reaches them: this defines both in their class loader (once, before first use) with that
	 * binding step empty. Their GL calls stay native; tests hand the code an EGL10 of their own.
	 */
	public static void eglWithoutDriver() throws Exception {
		Class<?> anchor = Class.forName("com.google.android.gles_jni.EGLContextImpl", false, EGL10.class.getClassLoader());
		for (String name : new String[] { "EGLImpl", "GLImpl" }) {
			byte[] real;
			try (InputStream in = anchor.getClassLoader().getResourceAsStream("com/google/android/gles_jni/" + name + ".class")) {
				real = in.readAllBytes();
			}
			ClassWriter out = new ClassWriter(0);
			new ClassReader(real).accept(new ClassVisitor(Opcodes.ASM9, out) {
				@Override
				public MethodVisitor visitMethod(int access, String method, String desc, String sig, String[] exceptions) {
					if (!method.equals("_nativeClassInit"))
						return super.visitMethod(access, method, desc, sig, exceptions);
					MethodVisitor m = super.visitMethod(access & ~Opcodes.ACC_NATIVE, method, desc, sig, exceptions);
					m.visitCode();
					m.visitInsn(Opcodes.RETURN);
					m.visitMaxs(0, 0);
					m.visitEnd();
					return null;
				}
			}, 0);
			try {
				MethodHandles.privateLookupIn(anchor, MethodHandles.lookup()).defineClass(out.toByteArray());
			} catch (LinkageError e) {
				// already defined in that class loader
			}
		}
	}
}
