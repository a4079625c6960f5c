/*
 * Stand-in for ARouter (com.alibaba:arouter-api). The real one finds its route table, generated at
 * compile time, in the APK's dex files, which a JVM/Robolectric run does not have. This one builds the
 * table at init from the app's compiled classes: it reads the class files beside its own, loads only
 * those whose bytes name @Route, and reads @Route.path. build(path)...navigation() starts the Activity
 * with the extras (from the application, in a new task, when no Activity is given, as ARouter does) or
 * returns the provider; navigation(Service.class) returns the @Route IProvider that implements the
 * service, made once and init'ed. A path that no class holds (a module not built in) answers null
 * and logs "no route for <path>".
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The router: route paths to Activities and providers, found from their @Route. */
public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String ROUTE_DESCRIPTOR = "L" + Route.class.getName().replace('.', '/') + ";";
    private static final ARouter INSTANCE = new ARouter();

    private Application application;
    /** Route path to its class, read once. */
    private Map<String, Class<?>> routes;
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    private ARouter() {
    }

    /** Called from Application.onCreate; a new Application (a new Robolectric test) gets new providers. */
    public static synchronized void init(Application application) {
        INSTANCE.application = application;
        INSTANCE.providers.clear();
        if (INSTANCE.routes == null) {
            INSTANCE.routes = scanRoutes();
        }
    }

    public static ARouter getInstance() {
        if (INSTANCE.application == null) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The provider whose @Route class implements the service; null when none does. */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        for (Class<?> type : routes.values()) {
            if (service.isAssignableFrom(type) && IProvider.class.isAssignableFrom(type)) {
                return (T) provider(type);
            }
        }
        Log.w(TAG, "no route for service " + service.getName());
        return null;
    }

    /** Carries out a Postcard's navigation; requestCode >= 0 starts the Activity for a result. */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Class<?> destination = routes.get(postcard.getPath());
        if (destination == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            return null;
        }
        if (IProvider.class.isAssignableFrom(destination)) {
            return provider(destination);
        }
        Context from = context != null ? context : application;
        Intent intent = new Intent(from, destination).putExtras(postcard.getExtras());
        if (requestCode >= 0 && from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        }
        return null;
    }

    private synchronized IProvider provider(Class<?> type) {
        IProvider provider = providers.get(type);
        if (provider == null) {
            try {
                provider = (IProvider) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ARouter can't make " + type.getName(), e);
            }
            providers.put(type, provider);
            provider.init(application);
        }
        return provider;
    }

    /** The @Route classes in the class-file directory that this class was loaded from: the app's own output. */
    private static Map<String, Class<?>> scanRoutes() {
        String self = ARouter.class.getName().replace('.', '/') + ".class";
        Map<String, Class<?>> table = new HashMap<>();
        try {
            Path root = Paths.get(ARouter.class.getClassLoader().getResource(self).toURI());
            for (int i = self.split("/").length; i > 0; i--) {
                root = root.getParent();
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : files) {
                if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(ROUTE_DESCRIPTOR)) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, ARouter.class.getClassLoader());
                    Route route = type.getAnnotation(Route.class);
                    if (route != null) {
                        table.put(route.path(), type);
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("ARouter can't read the routes", e);
        }
        return table;
    }
}
