/*
 * Loads an animation description from a text resource and a companion data stream into two lists:
 * named sprite slots and sequences of per-frame sprite positions. The constructor runs load once,
 * and later calls only read these lists. hasAnimation, getAnimation and computeOffset find a
 * sequence by comparing its id field with the requested id. computeOffset returns a sprite's
 * position relative to a frame's first entry, and drawFrame renders one ImageBundle.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class AnimationLoader {
  /**
   * One Entry per sprite line, pairing the sprite name with its position i in file order;
   * computeOffset uses that position to index each frame's entries.
   */
  private Vector names;
  /**
   * Sequence objects, one for each "anim" block that collected at least one frame.
   */
  private Vector anims;
  
  /**
   * Any exception from load is swallowed here, so a failed load leaves the lists empty or partly
   * filled instead of failing construction.
   */
  public AnimationLoader(String file, String path){
    names = new Vector();
    anims = new Vector();

    try {
      load(file,path);
    }catch(Exception e){
    }
  }
  /**
   * Collects bytes up to the next '\n' or '\r', casting each to a char. An empty line recurses to
   * the next one, so "ab\r\ncd" gives "ab", then "cd", then null. Null comes only at end of stream
   * with nothing read. A read exception returns whatever was collected.
   */
  private String readLine(InputStream in){
    StringBuffer sb = new StringBuffer();
    int c=-1;
    try {
      while ((c=in.read()) != -1){
        if (c=='\n' || c=='\r') {
          break;
        }
        sb.append((char)c);
      }
    } catch(Exception ex){

    }
    
    if (sb.length()>0) {
      return sb.toString();
    }else {
      if (c!=-1) {
        return readLine(in);
      }else{
        return null;
      }
    }
  }

  /**
   * Keeps empty pieces and always returns one more piece than there are delimiters: "a  b" gives
   * "a", "", "b", and "" gives a single empty piece.
   */
  private static Vector split(String target, char delimiter) {
    Vector pieces = new Vector();
    int start = 0;
    
    for (int found = 0; (found = target.indexOf(delimiter, start)) != -1; ) {
      pieces.addElement(target.substring(start, found));
      start = found + 1; // skip the delimiter
    }
    pieces.addElement(target.substring(start, target.length()));

    return pieces;
  }

  /**
   * The path is prefixed directly to the file name, so it must end with its own separator.
   * Expected layout: a magic number line, an unused line, a sprite count and that many sprite
   * lines, then "anim", "file" and frame-header lines in any mix.
   */
  private void load(String file, String path){
    StringBuffer sb = new StringBuffer();
    sb.append(path);
    sb.append(file);
    String fullName = sb.toString();
    sb.delete(0,sb.length());
    
    InputStream inFile = Clock.getResourceStream(getClass(),fullName);
    InputStream inPack = null;
    try{
      // The data stream uses the same name with its last three characters replaced, so "hero.asc"
      // opens "hero.dat".
      inPack = Clock.getResourceStream(getClass(),fullName.substring(0,fullName.length()-3)+"dat");
    }catch(Exception e2){
       System.out.println("Can't read data for "+fullName.substring(0,fullName.length()-3)+"dat" +". "+e2);
    }
    sb = null;
    String animName = "";
    Animation anim = null;
    String line=null;

    try{
      // The first line must parse to 36658, otherwise MainMidlet.fail is called.
      int  id = Integer.parseInt(readLine(inFile));
      if (id != 36658){
        MainMidlet.fail("File is not a valid .asc file: "+file);
      }

    int num;
    Vector pieces = null;
    String spriteName = null;
    String fileName = null;

    // The image id line is not used
    readLine(inFile);

    // Read each sprite entry
    num = Integer.parseInt(readLine(inFile));
    for (int i = 0; i < num; i++) {
        // Field 1 of each sprite line is its name. The loop index becomes the slot that selects
        // the matching point in every frame.
        pieces = split(line = readLine(inFile), ' ');
        spriteName = (String) pieces.elementAt(1);
        Entry entry = new Entry(spriteName,i);
        names.addElement(entry);
    }

    // Read frames
    String speed;
    while ((line = readLine(inFile)) != null) {
      pieces = split(line, ' ');

      // An "anim" line closes the animation being built, storing it only if it has frames, then
      // starts a new one from the name in field 1 and the speed in field 2.
      if ("anim".compareTo((String)(pieces.elementAt(0))) == 0) {
        if (anim != null && anim.frames.size() > 0) {
          Sequence seq = new Sequence(Resources.load(animName));
          seq.animation = anim;
          anims.addElement(seq);
        }

        animName = (String) pieces.elementAt(1);

        speed = (String) pieces.elementAt(2);
        // The speed is field 2 times 0.003, so "100" gives 0.3.
        anim = new Animation((float)(Integer.parseInt(speed)*0.003),
                                Resources.load(animName));
      }
      else if ("file".compareTo((String)(pieces.elementAt(0))) == 0) {
        fileName = (String) pieces.elementAt(1);
      }
      else {
        // The header values are only checked to be numbers
        Integer.parseInt((String) pieces.elementAt(1));
        Integer.parseInt((String) pieces.elementAt(2));
        Integer.parseInt((String) pieces.elementAt(3));
        Integer.parseInt((String) pieces.elementAt(4));

        // Any other line is a frame header whose field 5 counts the point lines that follow. Each
        // frame's ImageBundle is built from the one shared inPack stream, in file order.
        ImageBundle animFrame = new ImageBundle(inPack);
        num = Integer.parseInt((String) pieces.elementAt(5));
        for (int j = 0; j < num; j++) {
          pieces = split(line = readLine(inFile), ' ');

          int spriteX = Integer.parseInt((String) pieces.elementAt(1));
          int spriteY = Integer.parseInt((String) pieces.elementAt(2));
          // The z value is only checked to be a number
          Integer.parseInt((String) pieces.elementAt(3));
          // Only x and y are kept; z is parsed and dropped.
          Point3 sprite = new Point3(spriteX, spriteY);
          animFrame.entries.addElement(sprite);
        }

        // A frame header before any "anim" line leaves anim null here, and the exception is caught
        // below, ending the parse.
        anim.frames.addElement(animFrame);
      }
    }

    // Add the last animation
    if (anim != null && anim.frames.size() > 0) {
      // The last block has no later "anim" line to close it, so it is stored here.
      Sequence seq = new Sequence(Resources.load(animName));
      seq.animation = anim;
      anims.addElement(seq);
    }
    inPack.close();
    inFile.close();
    }catch(Exception e){
      e.printStackTrace();
    }
    // Runs after a failed parse as well, keeping whatever was read.
    names.trimToSize();
    anims.trimToSize();

  }

  /**
   * Scans every sequence without stopping early; true if any id matches.
   */
  final boolean hasAnimation(int id) {
    boolean result = false;
    Sequence seq = null;

    // Find the animation
    int len = anims.size();
    for (int i = 0; i < len; i ++) {
        seq = (Sequence) anims.elementAt(i);
        if (seq.id==id) {
            result = true;
        }
    }

    return result;
  }

  /**
   * Returns false when no sequence matches or it has no frames. The frame index wraps, so with 4
   * frames a request for frame 6 uses 2. A known item gives its point minus entry 0's point. An
   * unknown item gives (0,0) and still returns true.
   */
  final boolean computeOffset(String item, int animationId, int animationFrame, Point result){
    Animation anim = null;
    Entry e = null;
    Sequence seq = null;
    // -99 marks that no name matched.
    int index=-99;

    // Find the animation
    int len = anims.size();
    for (int i = 0; i < len; i ++) {
        seq = (Sequence) anims.elementAt(i);
        if (seq.id == animationId) {
            anim = seq.animation;
            break;
        }
    }

    if (anim == null) {
        return false;
    }

    // Check the frame
    len = anim.frames.size();
    if (len <= 0) {
        return false;
    }

    animationFrame %= len;


    ImageBundle animFrame = (ImageBundle) anim.frames.elementAt(animationFrame);
    // Find the index of the item
    len = names.size();
    for (int i = 0; i < len; i++) {
        e = (Entry) names.elementAt(i);
        if (e.name.equals(item)) {
          index = e.index;
          break;
        }
    }

    if (index >= 0) {
        Point3 sprite = (Point3)animFrame.entries.elementAt(index);
        Point3 baseSprite = (Point3)animFrame.entries.elementAt(0);
        result.x = sprite.x - baseSprite.x;
        result.y = sprite.y - baseSprite.y;

    }
    else {
        result.x = 0;
        result.y = 0;
    }


    return true;
  }
  /**
   * Returns the first sequence whose id matches, or null.
   */
  final Animation getAnimation(int id) {
    Sequence seq = null;

    // Find the animation
    int len = anims.size();
    for (int i = 0; i < len; i ++) {
        seq = (Sequence) anims.elementAt(i);
        if (seq.id == id)
        {
          return seq.animation;
        }
    }
    return null;
  }


  /**
   * Draws nothing when topImage is null. At graphicLevel 1 a mirrored frame draws topImage
   * flipped, otherwise bottomImage. Any other level draws topImage. Images are centred on the
   * truncated x,y, and the result is always true.
   */
  public static boolean drawFrame(Graphics g, ImageBundle animFrame, float x,float y, int graphicLevel) {

    // Render each image
    if (animFrame.topImage == null) {
      return true;
    }
    if (graphicLevel==1) {
      if (animFrame.mirrored) {
        g.drawRegion(animFrame.topImage, 0, 0, animFrame.topImage.getWidth(),animFrame.topImage.getHeight(),Sprite.TRANS_MIRROR,(int) x,(int) y, Graphics.VCENTER | Graphics.HCENTER);
      }
      else{
        g.drawImage(animFrame.bottomImage, (int) x,(int) y, Graphics.VCENTER | Graphics.HCENTER);
      }
    }else{
      g.drawImage(animFrame.topImage, (int) x,  (int) y, Graphics.VCENTER | Graphics.HCENTER);
    }
    return true;
  }
}
