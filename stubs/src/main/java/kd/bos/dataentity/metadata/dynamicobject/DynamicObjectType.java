/*
 * Stand-in for the platform's DynamicObjectType: a record type with its declared properties.
 * A type that declares none (an entity without metadata) takes any property.
 */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicObjectType {

    private final String name;

    private final DynamicPropertyCollection properties = new DynamicPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }

    public DynamicPropertyCollection getProperties() {
        return properties;
    }

    public void registerSimpleProperty(DynamicSimpleProperty property) {
        addProperty(property);
    }

    /**
     * Stand-in plumbing: declares a property of any kind.
     */
    public void addProperty(DynamicProperty property) {
        property.setParent(this);
        properties.add(property);
    }
}
