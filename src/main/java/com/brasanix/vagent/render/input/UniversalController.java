package com.brasanix.vagent.render.input;

public class UniversalController<T> {
	/**
     * The controller type.
     */
    private EControllerType coType;
    
    /**
     * The controller implementation object.
     */
    private T coController;
    
    public UniversalController(EControllerType poType, T poController)
    {
        coType = poType;
        coController = poController;
    }
    
    public EControllerType getType()
    {
        return coType;
    }
    
    public T getController()
    {
        return coController;
    }

    /**
     * Whether this controller is a generic controller (it has no implementation object).
     */
    public boolean isGeneric()
    {
        if (coController == null)
            return true;
        else
            return false;
    }

    @Override
    public boolean equals(Object poObj) {
        if (this == poObj)
            return true;
        if (poObj == null || poObj.getClass() != this.getClass())
            return false;

        final UniversalController<?> loControl = (UniversalController<?>) poObj;
        // Implementation objects are compared by identity, so two wrappers are equal only when
        // they have the same type and the same object, or are both generic of the same type.
        if (loControl.coType == this.coType && loControl.coController == this.coController)
            return true;
        else
            return false;
    }
    @Override
    public int hashCode() {
        int liHash = 7;

        // Starts from 7 and mixes in the type and the object's hash; a generic controller adds 0
        // for its object.
        liHash = 31 * liHash + this.coType.hashCode();
        liHash = 31 * liHash + (coController == null ? 0 : coController.hashCode());

        return liHash;
    }
    
    @Override
    public String toString()
    {
        return "UniversalController [type=" + coType + ", peer=" + coController + "]";
    }
}
