// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.application;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.EventQueue;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class ApplicationManager {
    private static final Application APPLICATION = new Application() {
        private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

        @Override
        public void runReadAction(Runnable runnable) {
            // Runs the action at once with no lock, where IntelliJ runs it under the read lock.
            runnable.run();
        }

        @Override
        public void invokeLater(Runnable runnable, ModalityState state) {
            // The modality state is ignored; IntelliJ holds the runnable back until that modality
            // allows it.
            EventQueue.invokeLater(runnable);
        }

        @Override
        public synchronized <T> T getService(Class<T> serviceClass) {
            if (!services.containsKey(serviceClass)) {
                services.put(serviceClass, createService(serviceClass));
            }
            return serviceClass.cast(services.get(serviceClass));
        }
    };

    public static Application getApplication() {
        return APPLICATION;
    }

    // The plug-ins' META-INF/plugin.xml name the implementation of each application service.
    private static Object createService(Class<?> serviceClass) {
        try {
            Enumeration<URL> descriptors = ApplicationManager.class.getClassLoader().getResources("META-INF/plugin.xml");
            while (descriptors.hasMoreElements()) {
                NodeList services = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(descriptors.nextElement().toString()).getElementsByTagName("applicationService");
                for (int i = 0; i < services.getLength(); i++) {
                    Element service = (Element) services.item(i);
                    if (serviceClass.getName().equals(service.getAttribute("serviceInterface"))) {
                        Constructor<?> constructor =
                                Class.forName(service.getAttribute("serviceImplementation")).getDeclaredConstructor();
                        constructor.setAccessible(true);
                        return constructor.newInstance();
                    }
                }
            }
            return null;
        }
        catch (Exception e) {
            throw new IllegalStateException("cannot create " + serviceClass, e);
        }
    }
}
