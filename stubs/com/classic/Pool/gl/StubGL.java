// Stand-in for the device's OpenGL ES 1.x driver (GL10, GL11, GL11ExtensionPack), which a host
// without a GPU, such as Robolectric, does not have. Every call does nothing: glGen* hand out fresh
// ids, glGetString answers "", other calls return 0 or false. It counts the draw calls.
package com.classic.Pool.gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public final class StubGL implements InvocationHandler {
	private int nextId = 1;
	/** glDrawArrays and glDrawElements calls so far. */
	public int drawCalls;

	/** Returns a GL10 that is also a GL11 and a GL11ExtensionPack, backed by this stand-in. */
	public GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11ExtensionPack.class }, this);
	}

	public synchronized Object invoke(Object proxy, Method m, Object[] args) {
		String name = m.getName();
		if (name.startsWith("glDraw"))
			drawCalls++;
		else if (name.startsWith("glGen") && args != null && args.length >= 2) {
			int n = (Integer) args[0];
			if (args[1] instanceof int[])
				for (int i = 0; i < n; i++)
					((int[]) args[1])[(Integer) args[2] + i] = nextId++;
			else
				for (int i = 0; i < n; i++)
					((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, nextId++);
		}
		Class<?> r = m.getReturnType();
		if (r == String.class)
			return name.equals("toString") ? "StubGL" : "";
		if (r == boolean.class)
			return name.equals("equals") ? proxy == args[0] : false;
		// glCheckFramebufferStatusOES gets 0 here, never the complete status a real driver
		// reports.
		if (r == int.class)
			return name.equals("hashCode") ? System.identityHashCode(proxy) : 0;
		if (r == float.class)
			return 0f;
		return null;
	}
}
