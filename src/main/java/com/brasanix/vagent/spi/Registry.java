package com.brasanix.vagent.spi;

import com.brasanix.vagent.render.ISceneViewport;
import com.brasanix.vagent.render.IViewport;
import com.brasanix.vagent.render.RenderingManager;
import com.brasanix.vagent.render.gui.IRenderComponent;
import com.brasanix.vagent.render.input.IInputImpl;
import com.brasanix.vcore.resources.Resources;
import com.brasanix.vcore.util.plugin.DefaultRegistry;
import com.brasanix.vcore.util.plugin.IPluginDescriptor;
import com.brasanix.vcore.util.plugin.PluginRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

/**
 *         Implementation of a Plugin registry.<br>
 *         This class implements a Singleton pattern to gain access to the
 *         plugin registry.<br>
 *         This class provide access rights by the SPI framework to plugins to
 *         impose strict rules while registering other plugins; and for
 *         controlled viewports and renderers creation.
 */
public final class Registry extends DefaultRegistry {
    /** Constant array of <code>Class</code> describing the constructor signature for a {@link ISceneViewport}. */
    private static final Class<?>[]  SCENE_VIEWPORT_CONSTR_SIGNATURE = {ISceneViewportDescriptor.class};

    /** Constant array of <code>Class</code> describing the constructor signature for a {@link IViewport}. */
    private static final Class<?>[]  VIEWPORT_CONSTR_SIGNATURE = {IViewportDescriptor.class};

    /** Constant array of <code>Class</code> describing the constructor signature for a {@link IInputImpl}. */
    private static final Class<?>[]  INPUT_IMPL_CONSTR_SIGNATURE = {IInputImplDescriptor.class};

    /** Singleton instance. */
    private static final Registry             coRegistry               = new Registry();

    /** Technologies by technology type, then by name. */
    private final HashMap<Class<? extends ITechnology>,HashMap<String,ITechnology>> coTechnologies;

    /** Render component descriptors by lower-cased technology name. */
    private final HashMap<String, ArrayList<IRenderComponentDescriptor>> coRenderersTypes;

    /** Sorted list of the available scene viewport types. */
    private final ArrayList<String> coViewportTypes           = new ArrayList<String>();

    // ------------------------------------------ CONSTRUCTOR

    /**
     * @return The <code>Registry</code> singleton instance.
     */
    public static Registry getRegistry() {
        // The instance is created when the class initializes, and the constructor loads every
        // technology and plugin, so the first call to this method does all of the scanning.
        return coRegistry;
    }

    /**
     * Private Constructor.<br>
     * Initialize the <code>DefaultRegistry</code> with all supported plugin
     * category type, and load availables plugins.
     */
    private Registry() {
        // The superclass gets no categories. The three plugin categories are scanned one by one
        // below.
        super(new Class[0]);

        coRenderersTypes = new HashMap<String, ArrayList<IRenderComponentDescriptor>>();
        coTechnologies = new HashMap<Class<? extends ITechnology>, HashMap<String,ITechnology>>();

        // Technologies must be loaded before any plugin is scanned, because register() rejects
        // descriptors whose technologies are not in this map. If this scan fails, the failure is
        // only printed, and every plugin that needs a technology is then rejected.
        try {
            scanForTechnologies();
        } catch (Exception lePb) {
            System.err.println(IViewportDescriptor.class + " : " + Resources.getString(PluginRegistry.class, "loading_failed") + " : " + lePb.toString());
        }

        // If one scan throws, the scans after it in this block are skipped. For example, a failure
        // on viewports leaves render components and input implementations unloaded. The failure is
        // only printed, so construction always completes.
        try {
            scanForPlugins(IViewportDescriptor.class);
            scanForPlugins(IRenderComponentDescriptor.class);
            scanForPlugins(IInputImplDescriptor.class);// pas tres propre...
        } catch (Exception lePb) {
            System.err.println(IViewportDescriptor.class + " : " + Resources.getString(PluginRegistry.class, "loading_failed") + " : " + lePb.toString());
        }
    }

    // ------------------------------------------ TECHNOLOGIES

    private void scanForTechnologies() throws IOException {
        // Reads every ITechnology services file visible to the context class loader. Each file
        // holds one fully qualified class name per line.
        Enumeration<URL> loEnumeration = Thread.currentThread().getContextClassLoader().getResources("META-INF/services/" + ITechnology.class.getName());
        while (loEnumeration.hasMoreElements()) {
            URL loNextURL = loEnumeration.nextElement();

            // The file is closed once read, whether or not reading it failed.
            try (InputStream loStream = loNextURL.openStream();
                 BufferedReader loReader = new BufferedReader(new InputStreamReader(loStream))) {
                String lSLine;
                while ((lSLine = loReader.readLine()) != null) {
                    // The line is trimmed first, so blank lines, whitespace-only lines and
                    // indented '#' comment lines are all skipped.
                    lSLine = lSLine.trim();
                    if ((lSLine.length() > 0) && (lSLine.charAt(0) != '#')) {
                        try {
                            Class<?> loPlugin = Class.forName(lSLine);
                            try {
                                // Each class needs an accessible no-argument constructor.
                                // Instances are filed by getType(), then by getName(), so a later
                                // class with the same type and name replaces the earlier one.
                                ITechnology loInstance = (ITechnology) loPlugin.newInstance();
                                HashMap<String,ITechnology> loMap = coTechnologies.get(loInstance.getType());
                                if(loMap==null){
                                    loMap = new HashMap<String,ITechnology>();
                                    coTechnologies.put(loInstance.getType(),loMap);
                                }
                                loMap.put(loInstance.getName(),loInstance);
                            }catch(IllegalAccessException leAccess){
                                System.err.println("Can't load '" + lSLine + "' technology : " + leAccess.toString());
                            }catch(InstantiationException leInst){
                                System.err.println("Can't load '" + lSLine + "' technology : " + leInst.toString());
                            }
                        } catch (ClassNotFoundException leNotFound) {
                            System.err.println(Resources.getString(PluginRegistry.class, "error_not_found") + " " + leNotFound);
                        }
                    }
                }
            } catch (IOException leIO) {
                // An unreadable services file is logged and skipped, and the remaining files are
                // still read.
                System.err.println(Resources.getString(PluginRegistry.class, "error_io") + " : " + loNextURL);
            }
        }
        // init() runs only after all services files are read, and only for technologies that
        // report isSupported(). Unsupported ones stay in the map, so lookups still return them.
        for(HashMap<String,ITechnology> loMap : coTechnologies.values()){
            for(ITechnology loTechno : loMap.values()){
                if(loTechno.isSupported()){
                    loTechno.init();
                }else{
                    System.err.println("Warning : Technology [" + loTechno.getName() + "] not available");
                }
            }
        }
    }

    /**
     * At least one render technology must have loaded. Otherwise there is no map for that type and
     * this throws NullPointerException. The same holds for the other lookups below.
     */
    public String[] getAvailableRenderTechnologies(){
        Set<String> loKeys = coTechnologies.get(IRenderTechnology.class).keySet();
        return loKeys.toArray(new String[loKeys.size()]);
    }

    /**
     * Returns null for an unknown name. A known technology is returned even if it is not
     * supported.
     */
    public IRenderTechnology getRenderTechnology(String pSTechno){
        return (IRenderTechnology)coTechnologies.get(IRenderTechnology.class).get(pSTechno);
    }

    public IInputTechnology getInputTechnology(String pSTechno){
        return (IInputTechnology)coTechnologies.get(IInputTechnology.class).get(pSTechno);
    }

    /**
     * Returns true only if the name is registered and isSupported() holds. Names are matched
     * case-sensitively.
     */
    public boolean checkRenderTechnology(String pSTechno){
        IRenderTechnology loTechno = (IRenderTechnology)coTechnologies.get(IRenderTechnology.class).get(pSTechno);
        if(loTechno==null){
            return false;
        }
        return loTechno.isSupported();
    }

    public boolean checkInputTechnology(String pSTechno){
        IInputTechnology loTechno = (IInputTechnology)coTechnologies.get(IInputTechnology.class).get(pSTechno);
        if(loTechno==null){
            return false;
        }
        return loTechno.isSupported();
    }

    // ------------------------------------------ INTERFACE

    /**
     * Returns the List of Scene Viewport types available.
     */
    public String[] getAvailableSceneViewTypes() {
        // Returns a copy, already in alphabetical order because register() re-sorts the list on
        // each insertion.
        return coViewportTypes.toArray(new String[coViewportTypes.size()]);
    }

    /**
     * Check if a scene viewport type is available.<br>
     * A Scene Viewport Type is considered available if and only if all
     * technologies needed by this type of Scene Viewport are present.
     *
     * @param pSType
     *            The type to check. As returned by
     *            {@link ISceneViewportDescriptor#getType()}.
     * @return <code>true</code> if and only if this type of scene viewport is
     *         available.
     */
    public boolean isAvailableSceneViewType(String pSType) {
        // Only types from scene viewport descriptors that register() accepted are listed.
        return coViewportTypes.contains(pSType);
    }

    /**
     * Override the basic register to control viewports registering.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <C extends IPluginDescriptor, P extends C> C register(Class<C> poCategory, P poPluginDescriptor) {
        // The superclass adds the descriptor first. If one of its technologies fails the check, it
        // is removed again from its category list and null is returned instead of the descriptor.
        super.register(poCategory, poPluginDescriptor);

        if (poPluginDescriptor instanceof ISceneViewportDescriptor) {
            ISceneViewportDescriptor loRendererDescriptor = (ISceneViewportDescriptor) poPluginDescriptor;

            String[] laSTechnos = loRendererDescriptor.getTechnologies();
            // A single missing or unsupported technology rejects the descriptor. An empty
            // technology array is always accepted.
            for (int i = laSTechnos.length; i-- > 0;) {
                if (!checkRenderTechnology(laSTechnos[i])) {
                    ((ArrayList<C>) coPluginCategories.get(poCategory)).remove(poPluginDescriptor);
                    return null;
                }
            }

            String lSType = loRendererDescriptor.getType();
            // Each type is listed once, and the list is re-sorted after each new type.
            if (!coViewportTypes.contains(lSType)) {
                coViewportTypes.add(lSType);
                Collections.sort(coViewportTypes);
            }
        }else if(poPluginDescriptor instanceof IRenderComponentDescriptor) {
            IRenderComponentDescriptor loComponentDescriptor = (IRenderComponentDescriptor)poPluginDescriptor;

            String[] laSTechnos = loComponentDescriptor.getTechnologies();
            for (int i = laSTechnos.length; i-- > 0;) {
                if (!checkRenderTechnology(laSTechnos[i])) {
                    ((ArrayList<C>) coPluginCategories.get(poCategory)).remove(poPluginDescriptor);
                    return null;
                }
            }

            // The component is indexed under each of its technology names, lower-cased. For
            // example, {"Java2D"} is stored under "java2d".
            for(int i = laSTechnos.length; i-->0; ){
                ArrayList<IRenderComponentDescriptor> loList = coRenderersTypes.get(laSTechnos[i].toLowerCase());
                if(loList==null){
                    loList = new ArrayList<IRenderComponentDescriptor>();
                    coRenderersTypes.put(laSTechnos[i].toLowerCase(),loList);
                }
                loList.add(loComponentDescriptor);
            }
        }

        return (C) poPluginDescriptor;
    }

    /**
     * Create a scene viewport which type is <code>pSType</code>.<br>
     * If no viewport can be created for the specified type, or the calling
     * plug-in doesn't have the corresponding permission, <code>null</code> is
     * returned.
     *
     * @param pSType
     *            The type of the viewport to create.
     * @return The newly created scene viewport; or <code>null</code> if no scene viewport could be created.
     */
    public ISceneViewport createSceneViewport(String pSType) {
        // Only scene viewport descriptors are built here; other viewport descriptors go through
        // createViewport. Technologies are checked again at creation time.
        IPluginDescriptor loDescriptor = getDescriptorByName(IViewportDescriptor.class, pSType);
        if (loDescriptor != null && loDescriptor instanceof ISceneViewportDescriptor) {
            // Check for technologies availability
            String[] laSTechnos = ((IViewportDescriptor) loDescriptor).getTechnologies();
            for (int i = 0; i < laSTechnos.length; i++) {
                if (!checkRenderTechnology(laSTechnos[i])) {
                    System.err.println(new StringBuilder("[Viewport ").append(pSType).append("] : ").append("Technology [").append(laSTechnos[i]).append("] not available").toString());
                    return null;
                }
            }

            try {
                // The plugin class must declare a constructor whose single parameter type is
                // exactly ISceneViewportDescriptor. setAccessible lets it be non-public. Any
                // reflection failure, including an exception thrown by the constructor, returns
                // null without a message.
                Constructor<?> loConstructor = loDescriptor.getPluginClass().getDeclaredConstructor(SCENE_VIEWPORT_CONSTR_SIGNATURE);
                loConstructor.setAccessible(true);
                return (ISceneViewport) loConstructor.newInstance(loDescriptor);
            } catch (NoSuchMethodException leNotFound) {
                // Security : Invalid constructor
            } catch (InstantiationException leInst) {
                // Security : Instantiation failed
            } catch (IllegalAccessException leAccess) {
                // Security : Permission Denied
            } catch (InvocationTargetException leTarget) {
                // Plugin exception
            }
        }
        return null;
    }

    /**
     * Create a viewport which type is <code>pSType</code>.<br>
     * If no viewport can be created for the specified type, or the calling
     * plug-in doesn't have the corresponding permission, <code>null</code> is
     * returned.
     *
     * @param pSType
     *            The type of the viewport to create.
     * @return The newly created viewport; or <code>null</code> if no viewport could be created.
     */
    public IViewport createViewport(String pSType) {
        IPluginDescriptor loDescriptor = getDescriptorByName(IViewportDescriptor.class, pSType);
        // This is the counterpart of createSceneViewport: scene viewport descriptors are excluded
        // here.
        if (loDescriptor != null && !(loDescriptor instanceof ISceneViewportDescriptor)) {
            // Check for technologies availability
            String[] laSTechnos = ((IViewportDescriptor) loDescriptor).getTechnologies();
            for (int i = 0; i < laSTechnos.length; i++) {
                if (!checkRenderTechnology(laSTechnos[i])) {
                    System.err.println(new StringBuilder("[Viewport ").append(pSType).append("] : ").append("Technology [").append(laSTechnos[i]).append("] not available").toString());
                    return null;
                }
            }

            try {
                // The constructor parameter type must be exactly IViewportDescriptor, whatever the
                // concrete descriptor class is.
                Constructor<?> loConstructor = loDescriptor.getPluginClass().getDeclaredConstructor(VIEWPORT_CONSTR_SIGNATURE);
                loConstructor.setAccessible(true);
                return (IViewport) loConstructor.newInstance(loDescriptor);
            } catch (NoSuchMethodException leNotFound) {
                // Security : Invalid constructor
            } catch (InstantiationException leInst) {
                // Security : Instantiation failed
            } catch (IllegalAccessException leAccess) {
                // Security : Permission Denied
            } catch (InvocationTargetException leTarget) {
                // Plugin exception
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public IRenderComponent createRenderComponent(Class<?> poClass,String[] paSTechnologies){
        // A null or empty technology list yields null.
        if(paSTechnologies==null||paSTechnologies.length==0){
            return null; // No techno provided
        }

        int liSize;
        // Candidates come only from the index of the first requested technology. They are copied
        // so that the filtering below leaves the index intact.
        ArrayList<IRenderComponentDescriptor> loComponents = coRenderersTypes.get(paSTechnologies[0].toLowerCase());
        if(loComponents==null){
            return null; // Not even one supporting renderer available
        }else{
            loComponents = new ArrayList<IRenderComponentDescriptor>(loComponents);
        }

        // Filter component that does not support all technologies
        for(int i=paSTechnologies.length; i-->0;){
            for(int j=loComponents.size(); j-->0;){
                String[] laSTechnos = loComponents.get(j).getTechnologies();
                int k;
                for(k=laSTechnos.length; k-->0;){
                    if(paSTechnologies[i].equalsIgnoreCase(laSTechnos[k])){
                        break;
                    }
                }
                if(k<0){
                    loComponents.remove(j);
                }
            }
        }

        liSize = loComponents.size();
        IRenderComponentDescriptor loDescriptor = null;
        // Of the candidates whose plugin class is assignable to poClass, the one declaring the
        // fewest technologies wins, and ties keep the earliest. For example, between candidates
        // with 2 and 1 technologies, the one with 1 is chosen.
        for(int i=0; i<liSize; i++){
            IRenderComponentDescriptor loReqDescriptor = loComponents.get(i);
            if(poClass.isAssignableFrom(loReqDescriptor.getPluginClass())){
                if(loDescriptor==null||loReqDescriptor.getTechnologies().length<loDescriptor.getTechnologies().length){
                    loDescriptor = loReqDescriptor;
                }
            }
        }

        if(loDescriptor==null){
            return null;
        }else{
            try {
                // Needs an accessible no-argument constructor. The new component is registered
                // with the RenderingManager before it is returned.
                IRenderComponent loComponent = (IRenderComponent)loDescriptor.getPluginClass().newInstance();
                RenderingManager.getManager().registerRenderComponent(loComponent);
                return loComponent;
            } catch (InstantiationException leInst) {
                // Security : Instantiation failed
            } catch (IllegalAccessException leAccess) {
                // Security : Permission Denied
            }
        }

        return null;
    }

    /**
     * Create an <code>IInputImpl</code> instance of the specified type.<br>
     * If no implementation can be found for this type; or if the caller does not have the proper permissions,
     * this method will return <code>null</code>.
     *
     * @param pSType The type of <code>IInputImpl</code> to create.
     * @return The newly created <code>IInputImpl</code>; or <code>null</code> if no instance could be created.
     */
    @SuppressWarnings("unchecked")
    public IInputImpl<Object> createInputImpl(String pSType) {
        // An unknown type yields null. Technologies are checked against input technologies, not
        // render technologies.
        IPluginDescriptor loDescriptor = getDescriptorByName(IInputImplDescriptor.class, pSType);
        if(loDescriptor==null){
            return null;
        }

        // Check for technologies availability
        String[] laSTechnos = ((IInputImplDescriptor) loDescriptor).getTechnologies();
        for (int i = 0; i < laSTechnos.length; i++) {
            if (!checkInputTechnology(laSTechnos[i])) {
                System.err.println(new StringBuilder("[Input ").append(pSType).append("] : ").append("Technology [").append(laSTechnos[i]).append("] not available").toString());
                return null;
            }
        }

        try {
            // The constructor parameter type must be exactly IInputImplDescriptor. Any reflection
            // failure returns null without a message.
            Constructor<?> loConstructor = loDescriptor.getPluginClass().getDeclaredConstructor(INPUT_IMPL_CONSTR_SIGNATURE);
            loConstructor.setAccessible(true);
            return (IInputImpl<Object>)loConstructor.newInstance(loDescriptor);
        } catch (NoSuchMethodException leNotFound) {
            // Security : Invalid constructor
        } catch (InstantiationException leInst) {
            // Security : Instantiation failed
        } catch (IllegalAccessException leAccess) {
            // Security : Permission Denied
        } catch (InvocationTargetException leTarget) {
            // Plugin exception
        }
        return null;
    }
}
