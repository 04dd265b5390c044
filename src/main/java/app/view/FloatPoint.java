package app.view;

 /**
  * Two float numbers position data(X, Y) class.
  *
  */
public class FloatPoint {

    /**
     * A new point starts at (0, 0). Coordinates have no range limits, so negative and NaN values
     * are stored as given.
     */
    private float x = 0.0f;
    private float y = 0.0f;

     /**
      * Copy the values of another point
      */
     public void copyFrom(FloatPoint value) {
         // value must be non-null. The coordinates are copied, so later changes to value do not
         // move this point.
         this.x = value.x;
         this.y = value.y;

         return;
     }

     /**
      * Constructor
      */
     public FloatPoint() {
         super();
     }

     /**
      * Constructor
      * @param positionX The position of the X axis
      * @param positionY The position of the Y axis
      */
     public FloatPoint(float positionX, float positionY) {
         super();
         this.x = positionX;
         this.y = positionY;
         return;
    }


     /**
      * Get the Y position.
      * @return The value of the Y position.
      */
    public float getY() {
        return this.y;
    }

     /**
      * Set the Y position.
      * @param value The value of the Y position.
      */
    public void setY(float value) {
        this.y = value;
    }

     /**
      * Set the location of X and Y axis.
      * @param px The value of the X position
      * @param py The value of the Y position
      */
     public void setLocation(float px, float py) {
         // Sets both coordinates in one call; setX and setY change only one axis each.
         this.x = px;
         this.y = py;
            return;
    }


     /**
      * Get the X position.
      * @return The value of the X position.
      */
    public float getX() {
        return this.x;
    }


     /**
      * Set the X position.
      * @param value The value of the X position.
      */
    public void setX(float value) {
        this.x = value;
    }

}
