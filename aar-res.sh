#!/bin/bash
# Android resources + AAR classes for a plain Maven build. Run by exec-maven-plugin (generate-sources)
# from the project folder, right after dependency:list wrote $T/aars.txt ("g:a:aar:v:scope:/path.aar").
#  1. unpack every AAR's classes.jar (+ libs/*.jar) into $T/classes (test scope: $T/test-classes)
#  2. link src/main/res + every AAR's res/ with aapt into $T/app.ap_ (Robolectric's binary resources)
#     and write R.java for the app package and for each AAR package that has resources (same ids)
#  3. compile those R.java into $T/classes
set -euo pipefail
T=${1:-target} FW=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/classes/.aar-res.stamp
if [ -f $STAMP ] && cmp -s $T/aars.txt $STAMP && [ -z "$(find src/main -newer $STAMP -not -name '*.kt' -not -name '*.java' | head -1)" ]; then
  echo "aar-res: up to date"; exit 0
fi
rm -rf $T/aar $T/r && mkdir -p $T/aar $T/r $T/classes $T/test-classes
res=() pkgs=()
for l in $(grep '\.aar$' $T/aars.txt); do
  f=${l##*:} s=${l%:*}; s=${s##*:}
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  out=$T/classes; [ "$s" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
  if [ -d "$d/res" ]; then
    # aapt 1 knows no <id> tag and rejects a format on an android: attribute
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' \
      -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' {} +
    res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $FW -J $T/r -F $T/app.ap_ --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r -name R.java)
# the app's Java classes hold R ids as constants: have javac compile them again
touch $(find src/main/java -name '*.java')
cp $T/aars.txt $STAMP
