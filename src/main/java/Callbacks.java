/*
 * The listener type of SpriteDefinition and FrameData; nothing calls a member of it.
 */
public interface Callbacks {
}
