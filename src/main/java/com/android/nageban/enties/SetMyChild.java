/*
 * Groups the requests for editing a child, adding a child and creating a family.
 */
package com.android.nageban.enties;

public class SetMyChild {
    public SetChildPhotoActionRequest setChildPhotoRequest = null;
    public SetChildNameActionRequest setChildNameRequest = null;
    public SetChildSexActionRequest setChildSexRequest = null;
    public SetChildBirthdayActionRequest setChildBirthdayRequest = null;
    public SetChildRelationActionRequest setChildRelationRequest = null;
    public AddChildActionRequest addChildActionRequest = null;
    public FamilyCreateActionRequest familyCreateActionRequest = null;

    /**
     * Gives each of the seven fields its own new request, so none is null after construction; each
     * request keeps its own IDs, so ChildId and ParentId must be filled in every request that is
     * used.
     */
    public SetMyChild() {
        setChildPhotoRequest = new SetChildPhotoActionRequest();
        setChildNameRequest = new SetChildNameActionRequest();
        setChildSexRequest = new SetChildSexActionRequest();
        setChildBirthdayRequest = new SetChildBirthdayActionRequest();
        setChildRelationRequest = new SetChildRelationActionRequest();
        addChildActionRequest = new AddChildActionRequest();
        familyCreateActionRequest = new FamilyCreateActionRequest();
    }
}
