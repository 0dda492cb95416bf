package app.descriptors

import annotations.Annotations
import model.ClassDescriptor
import model.FunctionDescriptor
import model.MemberDescriptor
import model.PropertyDescriptor

/**
 * Modality, visibility and source come from the getter and the name from the overridden property.
 * The property counts as mutable only when a setter is given.
 */
class OverridingPropertyDescriptor(
    ownerDescriptor: ClassDescriptor,
    getterMethod: FunctionDescriptor,
    setterMethod: FunctionDescriptor?,
    overriddenProperty: PropertyDescriptor
) :
    PropertyDescriptorImpl(
        ownerDescriptor,
        Annotations.empty(),
        getterMethod.modality,
        getterMethod.visibility,
        setterMethod != null,
        overriddenProperty.name,
        getterMethod.source,
        null,
        MemberDescriptor.Kind.DECLARATION,
        false,
        null
    )
