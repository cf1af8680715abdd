#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes on the class paths, compiles the app's and the libraries' resources with
# Debian's aapt into target/resources.ap_ and writes the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/r
rm -rf $t/aar $gen
mkdir -p $t/aar $gen $t/classes $t/test-classes
res=()
pkgs=()
for scope in main test; do
  out=$t/classes
  [ $scope = test ] && out=$t/test-classes
  for a in $t/aars/$scope/*.aar; do
    name=$(basename "$a" .aar)
    [ $scope = test ] && [ -f $t/aars/main/$name.aar ] && continue
    d=$t/aar/$name
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    if [ $scope = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      # aapt 1 rejects some newer syntax of the libraries' res.
      find "$d/res" -name '*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/"@id\//"@+id\//g' {} +
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
# The app's own R.java is the hand-written one in src/main/java.
rm $gen/com/example/nchecklistapp/R.java
