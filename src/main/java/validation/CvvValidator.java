package validation;

/** A security-code check whose length follows the card type; the card form sets it from card.io's CardType (-1: unknown). */
public interface CvvValidator {
    int getCvvLength();

    void setCvvLength(int length);
}
