/*
 * Stand-in for ARouter (com.alibaba:arouter-api). The real one finds its route table, generated at
 * compile time, by scanning the APK's dex files, which a JVM/Robolectric run does not have, so no
 * route would ever resolve. This one builds the table itself at init: it scans the app's compiled
 * classes (every class-path directory, and the directory or jar this class came from), loads only the
 * classes whose bytes name @Route's descriptor, and reads @Route.path by reflection. Then
 * build(path)...navigation() starts the Activity with the extras, or returns a new Fragment with them
 * as arguments, or the provider; navigation(Service.class) returns the one @Route IProvider that
 * implements the service, made once and init'ed. A path that no class holds (a module that is not
 * built in) answers null and logs "no route for <path>", as ARouter does.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The router: route paths to Activities, Fragments and providers, found from their @Route. */
public final class ARouter {
    private static final String TAG = "ARouter";
    private static final byte[] ROUTE_DESCRIPTOR =
            ("L" + Route.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
    private static final ARouter INSTANCE = new ARouter();

    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /** Route path to its class; scanned once per class loader, kept when init is called again. */
    private Map<String, Class<?>> routes;
    /** The providers made so far, by their class: one each. */
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private final Application.ActivityLifecycleCallbacks tracker = new ActivityTracker();

    private ARouter() {
    }

    /**
     * Builds the route table (on the first call) and follows the application's activities to know the
     * current one. Called from Application.onCreate; a later call with another Application (a new
     * Robolectric test) moves to it and drops the providers made for the old one.
     */
    public static void init(Application application) {
        INSTANCE.attach(application);
    }

    /** The router; {@link #init} must have been called first, as with ARouter. */
    public static ARouter getInstance() {
        synchronized (INSTANCE) {
            if (INSTANCE.application == null) {
                throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
            }
        }
        return INSTANCE;
    }

    /** A Postcard for the path, to add extras to and navigate with. */
    public Postcard build(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("ARouter::Parameter is invalid!");
        }
        return new Postcard(path);
    }

    /**
     * The provider whose @Route class implements the service, made once and init'ed with the
     * application context; null when no route implements it.
     */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        Class<?> found = null;
        synchronized (this) {
            for (Class<?> type : routes.values()) {
                if (service.isAssignableFrom(type) && IProvider.class.isAssignableFrom(type) && isConcrete(type)) {
                    found = type;
                    break;
                }
            }
        }
        if (found == null) {
            Log.w(TAG, "no route for service " + service.getName());
            return null;
        }
        return (T) provider(found);
    }

    /**
     * Carries out a Postcard's navigation; called by {@link Postcard#navigation()}. The context is
     * the Activity given there, else the current activity, else the application (with a new task).
     */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Class<?> destination;
        synchronized (this) {
            destination = routes.get(postcard.getPath());
        }
        if (destination == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            return null;
        }
        if (Activity.class.isAssignableFrom(destination)) {
            startActivity(context, destination, postcard.getExtras(), requestCode);
            return null;
        }
        if (androidx.fragment.app.Fragment.class.isAssignableFrom(destination)) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) newInstance(destination);
            fragment.setArguments(new Bundle(postcard.getExtras()));
            return fragment;
        }
        if (isFrameworkFragment(destination)) {
            return newFrameworkFragment(destination, postcard.getExtras());
        }
        if (IProvider.class.isAssignableFrom(destination)) {
            return provider(destination);
        }
        Log.w(TAG, "route " + postcard.getPath() + " is " + destination.getName()
                + ", which is no Activity, Fragment or IProvider");
        return null;
    }

    // ---- navigation ----

    private void startActivity(Context given, Class<?> destination, Bundle extras, int requestCode) {
        Context context;
        synchronized (this) {
            context = given != null ? given : currentActivity.get();
            if (context == null) {
                context = application;
            }
        }
        Intent intent = new Intent(context, destination);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Context from = context;
        Runnable start = () -> {
            if (requestCode >= 0 && from instanceof Activity) {
                ((Activity) from).startActivityForResult(intent, requestCode);
            } else {
                from.startActivity(intent);
            }
        };
        // As ARouter: activities are started on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }

    private synchronized IProvider provider(Class<?> type) {
        IProvider provider = providers.get(type);
        if (provider == null) {
            provider = (IProvider) newInstance(type);
            providers.put(type, provider);
            provider.init(application);
        }
        return provider;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter can't make " + type.getName()
                    + ": it needs a constructor without arguments", e);
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isFrameworkFragment(Class<?> type) {
        return android.app.Fragment.class.isAssignableFrom(type);
    }

    @SuppressWarnings("deprecation")
    private static Object newFrameworkFragment(Class<?> type, Bundle extras) {
        android.app.Fragment fragment = (android.app.Fragment) newInstance(type);
        fragment.setArguments(new Bundle(extras));
        return fragment;
    }

    private static boolean isConcrete(Class<?> type) {
        return !type.isInterface() && !Modifier.isAbstract(type.getModifiers());
    }

    // ---- init and the current activity ----

    private synchronized void attach(Application app) {
        if (app == null) {
            throw new IllegalArgumentException("ARouter::init needs the Application");
        }
        if (app == application) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(tracker);
        }
        application = app;
        currentActivity = new WeakReference<>(null);
        providers.clear();
        app.registerActivityLifecycleCallbacks(tracker);
        if (routes == null) {
            long start = System.nanoTime();
            List<File> roots = classPathRoots();
            routes = scanRoutes(roots);
            Log.i(TAG, routes.size() + " routes from " + roots + " in "
                    + (System.nanoTime() - start) / 1_000_000 + " ms");
        }
    }

    private synchronized void setCurrent(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    private synchronized void clearCurrent(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setCurrent(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrent(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            clearCurrent(activity);
        }
    }

    // ---- the route table ----

    /**
     * Where the app's classes are: the directory or jar that this class was loaded from (the app's
     * own output, stubs/ being compiled with the main code), and every directory on the class path
     * (target/classes, target/test-classes), found from the class loader's resources, the URLs of
     * the URLClassLoaders from it up (Robolectric's sandbox loader is one) and the java.class.path
     * property. The code source is no help: the sandbox defines classes without one. Library jars
     * are not scanned: they hold no routes, and android-all alone has tens of thousands of classes.
     */
    private static List<File> classPathRoots() {
        Set<File> roots = new LinkedHashSet<>();
        ClassLoader loader = ARouter.class.getClassLoader();
        String self = ARouter.class.getName().replace('.', '/') + ".class";
        URL own = loader.getResource(self);
        if (own != null) {
            addRoot(roots, ownRoot(own, self), true);
        }
        try {
            for (Enumeration<URL> e = loader.getResources(""); e.hasMoreElements(); ) {
                addRoot(roots, toFile(e.nextElement()), false);
            }
        } catch (IOException ignored) {
            // the other sources below still count
        }
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) l).getURLs()) {
                    addRoot(roots, toFile(url), false);
                }
            }
        }
        String classPath = System.getProperty("java.class.path", "");
        for (String entry : classPath.split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                addRoot(roots, new File(entry), false);
            }
        }
        // An empty class-path entry means the working directory: Surefire's java.class.path ends in
        // one, and Robolectric's sandbox loader adds the project directory for it. A directory that
        // holds another root is such an accident, and would read target/classes under wrong names.
        List<File> kept = new ArrayList<>();
        for (File root : roots) {
            if (!holdsAnotherRoot(root, roots)) {
                kept.add(root);
            }
        }
        return kept;
    }

    private static boolean holdsAnotherRoot(File root, Set<File> roots) {
        if (!root.isDirectory()) {
            return false;
        }
        Path dir = root.toPath().normalize();
        for (File other : roots) {
            Path path = other.toPath().normalize();
            if (!path.equals(dir) && path.startsWith(dir)) {
                return true;
            }
        }
        return false;
    }

    private static void addRoot(Set<File> roots, File root, boolean jarToo) {
        if (root == null) {
            return;
        }
        File file = root.getAbsoluteFile();
        if (file.isDirectory() || (jarToo && file.isFile())) {
            roots.add(file);
        }
    }

    /** The class-path root of a resource URL: its jar, or the directory above its resource name. */
    private static File ownRoot(URL url, String resource) {
        try {
            if ("jar".equals(url.getProtocol())) {
                return toFile(((JarURLConnection) url.openConnection()).getJarFileURL());
            }
            File file = toFile(url);
            if (file == null) {
                return null;
            }
            File root = file;
            for (int i = resource.split("/").length; i > 0 && root != null; i--) {
                root = root.getParentFile();
            }
            return root;
        } catch (IOException | ClassCastException e) {
            return null;
        }
    }

    private static File toFile(URL url) {
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return Paths.get(url.toURI()).toFile();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new File(url.getPath());
        }
    }

    private static Map<String, Class<?>> scanRoutes(List<File> roots) {
        Map<String, Class<?>> table = new LinkedHashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        for (File root : roots) {
            try {
                if (root.isDirectory()) {
                    scanDirectory(root.toPath(), seen, table);
                } else {
                    scanJar(root, seen, table);
                }
            } catch (IOException e) {
                Log.w(TAG, "can't scan " + root + " for routes", e);
            }
        }
        return Collections.unmodifiableMap(table);
    }

    private static void scanDirectory(Path root, Set<String> seen, Map<String, Class<?>> table) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class") && Files.isRegularFile(p))
                    .collect(Collectors.toList());
        }
        for (Path file : files) {
            String name = root.relativize(file).toString().replace(File.separatorChar, '/');
            if (isCandidate(name, seen) && containsRoute(Files.readAllBytes(file))) {
                addRoute(name, table);
            }
        }
    }

    private static void scanJar(File jar, Set<String> seen, Map<String, Class<?>> table) throws IOException {
        try (JarFile file = new JarFile(jar)) {
            for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.endsWith(".class") || !isCandidate(name, seen)) {
                    continue;
                }
                byte[] bytes;
                try (InputStream in = file.getInputStream(entry)) {
                    bytes = in.readAllBytes();
                }
                if (containsRoute(bytes)) {
                    addRoute(name, table);
                }
            }
        }
    }

    /** A class file not seen before (the first on the class path wins) that can be a type. */
    private static boolean isCandidate(String resourceName, Set<String> seen) {
        return !resourceName.startsWith("META-INF/")
                && !resourceName.endsWith("module-info.class")
                && !resourceName.endsWith("package-info.class")
                && seen.add(resourceName);
    }

    private static boolean containsRoute(byte[] bytes) {
        byte first = ROUTE_DESCRIPTOR[0];
        int last = bytes.length - ROUTE_DESCRIPTOR.length;
        outer:
        for (int i = 0; i <= last; i++) {
            if (bytes[i] != first) {
                continue;
            }
            for (int j = 1; j < ROUTE_DESCRIPTOR.length; j++) {
                if (bytes[i + j] != ROUTE_DESCRIPTOR[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static void addRoute(String resourceName, Map<String, Class<?>> table) {
        String className = resourceName.substring(0, resourceName.length() - ".class".length()).replace('/', '.');
        Class<?> type;
        try {
            type = Class.forName(className, false, ARouter.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "can't load " + className + " to read its @Route", e);
            return;
        }
        Route route = type.getAnnotation(Route.class);
        if (route == null) {
            return; // names @Route without carrying it
        }
        Class<?> before = table.putIfAbsent(route.path(), type);
        if (before != null && before != type) {
            Log.w(TAG, "route " + route.path() + " is on both " + before.getName() + " and "
                    + className + "; keeping the first");
        }
    }
}
